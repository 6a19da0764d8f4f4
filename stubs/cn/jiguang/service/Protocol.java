/*
 * Stand-in for the push client's native connection (JNI, no .so here): opens a numbered connection and
 * keeps what is sent on it; nothing goes over the network.
 */
package cn.jiguang.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Protocol {
    private static final AtomicLong lastHandle = new AtomicLong();

    /** Packets sent, in order. */
    public static final List<byte[]> sent = new CopyOnWriteArrayList<>();

    public static long Connect() {
        return lastHandle.incrementAndGet();
    }

    public static int SendData(long handle, byte[] data, int proto) {
        if (handle == 0) {
            return -1;
        }
        sent.add(data);
        return data.length;
    }

    public static void Close(long handle) {
    }
}
