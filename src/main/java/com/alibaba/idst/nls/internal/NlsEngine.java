package com.alibaba.idst.nls.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

// The engine of a client: its connection to the speech server and the audio sent in the session.
public final class NlsEngine {
    public static String TAG = "NlsEngine";
    // Whether the default server address is used.
    public boolean useDefaultServer = true;
    public com.alibaba.idst.nls.internal.b.Connection connection;
    // Set while audio goes to the server.
    public AtomicBoolean sending = new AtomicBoolean(false);
    public com.alibaba.idst.nls.internal.c.Request request;
    // Frames sent in this session, and their bytes.
    public int sentFrames;
    public ByteArrayOutputStream sentAudio = new ByteArrayOutputStream();
    public com.alibaba.idst.nls.internal.b.ConnectionListener listener;
    public com.alibaba.idst.nls.internal.c.Request connectionRequest;

    public NlsEngine(Context context, com.alibaba.idst.nls.internal.c.Request request, com.alibaba.idst.nls.internal.b.ConnectionListener listener, String server) {
        this.request = request;
        this.connectionRequest = request;
        this.listener = listener;
        if (request.url == null) {
            request.url = server;
        }
        this.connection = com.alibaba.idst.nls.internal.b.Connections.create(listener, request);
    }

    // Sends one encoded frame.
    public void send(byte[] data, int length) {
        this.sentAudio.write(data, 0, length);
        this.sentFrames++;
        this.connection.send(data, length);
    }
}
