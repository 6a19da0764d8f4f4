package cn.jiguang.base.register;

import android.content.Context;

import cn.jiguang.core.JCoreConstants;
import cn.jiguang.core.config.FeatureFlags;
import cn.jiguang.util.CodecUtils;
import cn.jpush.server.PushServer;

/** Registers this device with the push server: the answer is the uid and registration id. */
public final class RegisterTask {
    public static void start(Context context) {
        long uid = PushServer.register(CodecUtils.getDeviceId(context));
        FeatureFlags.uid = uid;
        JCoreConstants.registrationId = Long.toHexString(uid);
    }
}
