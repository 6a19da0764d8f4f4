package com.alibaba.idst.nls.internal;

import android.content.Context;

// SDK-wide state: the application context given at global initialisation.
public final class a_2 {
    private static Context context;

    public static void ҧ(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // Whether the SDK was initialised.
    public static boolean ҧ() {
        return context != null;
    }

    public static Context ţħ() {
        return context;
    }
}
