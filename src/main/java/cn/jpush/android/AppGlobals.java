package cn.jpush.android;

import android.content.Context;

/** The push client's process-wide state; PushConfig.ensureInitialized keeps the app context here. */
public final class AppGlobals {
    public static Context appContext;
}
