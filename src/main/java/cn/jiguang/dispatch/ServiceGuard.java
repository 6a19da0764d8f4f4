package cn.jiguang.dispatch;

import android.content.Context;

import cn.jiguang.core.connection.ServiceSettings;
import cn.jiguang.util.AndroidUtils;

/** Starts the push service again when it is declared and meant to run. */
public final class ServiceGuard {
    private static final ServiceGuard instance = new ServiceGuard();

    public static ServiceGuard getInstance() { return instance; }

    public void check(Context context) {
        if (ServiceSettings.shouldStartService() && AndroidUtils.isServiceDeclared(context)) {
            ActionDispatcher.startPushService(context, null, null);
        }
    }
}
