package cn.jpush.android.f;

import android.content.Context;

/** What the push client stored for an app package (message id first); null when nothing is stored. */
public final class PackageStore {
    public static String getStored(Context context, String packageName) {
        return context.getSharedPreferences("cn.jpush.android.packages", Context.MODE_PRIVATE).getString(packageName, null);
    }
}
