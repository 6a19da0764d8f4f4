package cn.jiguang.core;

import android.os.Build;

/** Switches that depend on the platform the core runs on. */
public final class RuntimeFlags {
    /** From Android 12 a notification may not open the app through a receiver, only through an activity. */
    public static boolean useActivityIntents() {
        return Build.VERSION.SDK_INT >= 31;
    }
}
