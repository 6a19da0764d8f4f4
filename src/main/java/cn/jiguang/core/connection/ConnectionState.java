package cn.jiguang.core.connection;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class ConnectionState {
    /** The native connection's handle, 0 while not connected. */
    public static final AtomicLong connectionHandle = new AtomicLong();
    public static final AtomicLong currentConnectionId = new AtomicLong();
    public static final AtomicBoolean sendingShortCommand = new AtomicBoolean();
}
