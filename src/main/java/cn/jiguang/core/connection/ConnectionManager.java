package cn.jiguang.core.connection;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import cn.jiguang.core.net.protocol.packet.PacketWrapper;
import cn.jiguang.dispatch.ServiceGuard;
import cn.jiguang.log.Logger;
import cn.jiguang.service.Protocol;

/**
 * Plain stand-in for the core's connection to the push server (ConnectionManager and ConnectionController are
 * this one class): it connects through the native Protocol stand-in, pings, and runs its loop on MessageHandlerCore.
 */
public final class ConnectionManager {
    /** Its string table; hidden, so every entry is empty. */
    public static final String[] STRINGS = new String[34];
    static {
        Arrays.fill(STRINGS, "");
    }

    private static final ConnectionManager instance = new ConnectionManager();

    public Context context;
    public Handler handler;
    public WeakReference<? extends Service> serviceRef;
    public int pingState;

    public static ConnectionManager getInstance() { return instance; }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        HandlerThread thread = new HandlerThread(ConnectionManager.class.getSimpleName());
        thread.start();
        handler = new MessageHandlerCore(this, thread.getLooper());
    }

    public void reconnect() {
        startConnection();
    }

    public void startConnection() {
        handler.sendEmptyMessage(1003);
    }

    public void startConnect() {
        long handle = Protocol.Connect();
        ConnectionState.connectionHandle.set(handle);
        ConnectionState.currentConnectionId.set(handle);
        pingState = 0;
    }

    public void reconnect(boolean force) {
        if (force || !isConnected()) {
            cleanUp();
            startConnect();
        }
    }

    public void sendPing(int state) {
        if (isConnected()) {
            Protocol.SendData(ConnectionState.connectionHandle.get(), PacketWrapper.wrap(new byte[0], 2), 0);
            pingState = state + 1;
        }
    }

    public void onPingTimeout() {
        reconnect(true);
    }

    public void checkService() {
        ServiceGuard.getInstance().check(context);
    }

    public void onCommandTimeout(long seq) { Logger.warn(); }

    public void handleShortCommand(long seq) { Logger.debug(); }

    public void onShortCommandTimeout(long seq) { Logger.warn(); }

    public static void onShortCommandFailed(long seq, int code) { Logger.warn(); }

    public static boolean isConnected() {
        return ConnectionState.connectionHandle.get() != 0;
    }

    public void cleanUp() {
        long handle = ConnectionState.connectionHandle.getAndSet(0);
        if (handle != 0) {
            Protocol.Close(handle);
        }
    }

    public static void onDataReceived(byte[] data, String from, int proto) {
        Logger.debug();
    }
}
