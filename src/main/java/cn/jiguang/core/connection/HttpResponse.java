package cn.jiguang.core.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jiguang.core.net.protocol.packet.PacketWrapper;
import cn.jiguang.service.Protocol;

/** HTTP requests over the connection: the pending ones, those sent and awaiting a response, and those waiting for a connection. */
public final class HttpResponse {
    /** Its string table; hidden, so every entry is empty. */
    public static final String[] stringTable = new String[35];
    static {
        Arrays.fill(stringTable, "");
    }

    private static HttpResponse instance;

    public final Map<String, HttpRequestPacket> pendingRequests = new ConcurrentHashMap<>();
    final Map<String, HttpRequestPacket> sentRequests = new ConcurrentHashMap<>();
    public final Deque<HttpRequestPacket> waitingQueue = new ArrayDeque<>();
    public final Context context;
    public final Handler handler;

    private HttpResponse(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static synchronized HttpResponse getInstance() {
        if (instance == null) {
            instance = new HttpResponse(ConnectionManager.getInstance().context, ConnectionManager.getInstance().handler);
        }
        return instance;
    }

    public static String buildKey(long requestId, String host) {
        return requestId + "@" + host;
    }

    /** Sends the request; without a response in 10 s the retry timeout (7404) fires. */
    public void sendRequest(HttpRequestPacket packet) {
        sentRequests.put(packet.getKey(), packet);
        Protocol.SendData(ConnectionState.connectionHandle.get(), PacketWrapper.wrap(packet.data, 3), 0);
        handler.sendMessageDelayed(Message.obtain(handler, 7404, packet), 10_000);
    }

    public HttpRequestPacket takeRequest(String key) {
        return sentRequests.remove(key);
    }

    public void onRequestSuccess(HttpRequestPacket packet) {
        finish(packet);
    }

    public void onRequestFailed(HttpRequestPacket packet) {
        finish(packet);
    }

    private void finish(HttpRequestPacket packet) {
        pendingRequests.remove(packet.getKey());
        sentRequests.remove(packet.getKey());
        handler.removeMessages(7403, packet);
        handler.removeMessages(7404, packet);
    }
}
