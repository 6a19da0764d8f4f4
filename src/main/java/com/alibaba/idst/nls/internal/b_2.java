package com.alibaba.idst.nls.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

// The engine of a client: its connection to the speech server and the audio sent in the session.
public final class b_2 {
    public static String ҧ = "NlsEngine";
    // Whether the default server address is used.
    public boolean ţħ = true;
    public com.alibaba.idst.nls.internal.b.a ĺ;
    // Set while audio goes to the server.
    public AtomicBoolean һ = new AtomicBoolean(false);
    public com.alibaba.idst.nls.internal.c.a ŷ;
    // Frames sent in this session, and their bytes.
    public int Ϸ;
    public ByteArrayOutputStream ɪ = new ByteArrayOutputStream();
    public com.alibaba.idst.nls.internal.b.b ظ;
    public com.alibaba.idst.nls.internal.c.a ŵ;

    public b_2(Context context, com.alibaba.idst.nls.internal.c.a request, com.alibaba.idst.nls.internal.b.b listener, String server) {
        this.ŷ = request;
        this.ŵ = request;
        this.ظ = listener;
        if (request.url == null) {
            request.url = server;
        }
        this.ĺ = com.alibaba.idst.nls.internal.b.c.ҧ(listener, request);
    }

    // Sends one encoded frame.
    public void ҧ(byte[] data, int length) {
        this.ɪ.write(data, 0, length);
        this.Ϸ++;
        this.ĺ.ҧ(data, length);
    }
}
