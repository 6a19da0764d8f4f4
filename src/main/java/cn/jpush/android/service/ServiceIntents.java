package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

/** The push service's own intents, passed on to the app. */
public final class ServiceIntents {
    /** Nothing to set up before an intent is handled here. */
    public static void prepare() {
    }

    public static void forward(Context context, Intent intent) {
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
