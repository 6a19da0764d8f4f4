package cn.jiguang.b;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

/** A module of the core: the commands it owns on the connection, its packets, timeouts, binder, intents and bundles. */
public interface CoreModule {
    /** Whether the module owns this command. */
    boolean ownsCommand(int command);

    /** An inbound packet of an owned command; returns its request id, or -1. */
    long onPacket(Context context, long connection, int command, Object head, ByteBuffer body);

    IBinder getBinder();

    /** A request of this module failed or timed out. */
    void onRequestTimeout(Context context, long requestId, int command);

    /** The module's name. */
    String getName();

    void handleMessage(Context context, Object message);

    void handleAction(Context context, int action);

    void handleBundle(Context context, Bundle bundle);
}
