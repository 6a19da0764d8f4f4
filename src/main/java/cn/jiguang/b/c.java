package cn.jiguang.b;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

/** A module of the core: the commands it owns on the connection, its packets, timeouts, binder, intents and bundles. */
public interface c {
    /** Whether the module owns this command. */
    boolean ҧ(int command);

    /** An inbound packet of an owned command; returns its request id, or -1. */
    long ҧ(Context context, long connection, int command, Object head, ByteBuffer body);

    IBinder ҧ();

    /** A request of this module failed or timed out. */
    void ҧ(Context context, long requestId, int command);

    /** The module's name. */
    String ţħ();

    void ҧ(Context context, Object message);

    void ҧ(Context context, int action);

    void ҧ(Context context, Bundle bundle);
}
