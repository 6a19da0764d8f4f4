package cn.jiguang.core;

import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import cn.jiguang.core.config.FeatureFlags;
import cn.jpush.android.PushConfig;
import cn.jpush.android.service.RequestResultReceiver;
import cn.jpush.server.PushServer;

/** The core's side of the push connection. */
public final class CoreHelper {

    private static final AtomicLong lastRequestId = new AtomicLong();

    /** The app never turns the core's debug mode on. */
    public static boolean isDebugMode() {
        return false;
    }

    public static long nextRequestId() {
        return lastRequestId.incrementAndGet();
    }

    /** The registration id and uid that registration with the push server stored. */
    public static String getClientId() {
        return JCoreConstants.registrationId;
    }

    public static long getUid() {
        return FeatureFlags.uid;
    }

    public static int getSessionId() {
        return 0;
    }

    /** Sends a module's packet to the push server; its answer (request id, code) goes out as the result broadcast. */
    public static void sendPacket(Context context, String module, byte[] packet) {
        ByteBuffer answer = ByteBuffer.wrap(PushServer.receive(packet));
        Intent intent = new Intent(RequestResultReceiver.strings[4]);
        intent.addCategory(PushConfig.category);
        intent.putExtra(RequestResultReceiver.strings[5], answer.getInt(12));
        intent.putExtra(RequestResultReceiver.strings[6], answer.getLong(4));
        context.sendBroadcast(intent);
    }
}
