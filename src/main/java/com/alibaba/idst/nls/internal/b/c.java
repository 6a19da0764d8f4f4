package com.alibaba.idst.nls.internal.b;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// Makes the connections to the speech server and keeps the live ones.
public final class c {
    // Default server address, from the setting nls.server.
    public static String ҧ = System.getProperty("nls.server", "ws://localhost:8101/");
    static final Set<a> live = new CopyOnWriteArraySet<>();

    // Closes every connection.
    public static void ҧ() {
        for (a connection : live) {
            connection.ظ();
        }
    }

    public static a ҧ(b listener, com.alibaba.idst.nls.internal.c.a request) {
        return new a(listener, request);
    }
}
