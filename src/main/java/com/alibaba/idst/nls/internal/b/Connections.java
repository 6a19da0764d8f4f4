package com.alibaba.idst.nls.internal.b;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// Makes the connections to the speech server and keeps the live ones.
public final class Connections {
    // Default server address, from the setting nls.server.
    public static String defaultUrl = System.getProperty("nls.server", "ws://localhost:8101/");
    static final Set<Connection> live = new CopyOnWriteArraySet<>();

    // Closes every connection.
    public static void closeAll() {
        for (Connection connection : live) {
            connection.close();
        }
    }

    public static Connection create(ConnectionListener listener, com.alibaba.idst.nls.internal.c.Request request) {
        return new Connection(listener, request);
    }
}
