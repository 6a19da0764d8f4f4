package com.alibaba.idst.nls.internal;

import android.content.Context;

// SDK-wide state: the application context given at global initialisation.
public final class SdkState {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // Whether the SDK was initialised.
    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }
}
