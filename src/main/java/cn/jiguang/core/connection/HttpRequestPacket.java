package cn.jiguang.core.connection;

import java.nio.ByteBuffer;

/** An HTTP request sent over the connection; its request id is read from the packet (offset 4). */
public final class HttpRequestPacket {
    public final byte[] data;
    public final String host;
    public final long requestId;
    public long remainingTimeout;
    public int retryCount;

    public HttpRequestPacket(byte[] data, String host, int timeout) {
        this.data = data;
        this.host = host;
        this.requestId = data.length >= 12 ? ByteBuffer.wrap(data).getLong(4) : 0;
        this.remainingTimeout = timeout;
    }

    public String getKey() {
        return HttpResponse.buildKey(requestId, host);
    }

    @Override
    public String toString() {
        return "[HttpRequestPacket] " + getKey() + ", remaining " + remainingTimeout + " ms, retries " + retryCount;
    }
}
