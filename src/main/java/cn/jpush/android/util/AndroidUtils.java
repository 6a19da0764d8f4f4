package cn.jpush.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class AndroidUtils {

    /** Whether the app may open the push connection (debug-mode check). */
    public static boolean checkContext(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
