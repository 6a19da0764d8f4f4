package cn.jpush.android;

import android.content.Context;

/** The push module's settings: the category of its broadcasts and its name on the core connection. */
public final class PushConfig {

    public static final String moduleName = "push";
    public static String category;

    /** Sets the settings up from the app on first use; keeps the app context for the push module. */
    public static synchronized boolean ensureInitialized(Context context) {
        AppGlobals.appContext = context.getApplicationContext();
        if (category == null) {
            category = context.getPackageName();
        }
        return true;
    }
}
