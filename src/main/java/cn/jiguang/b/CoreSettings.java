package cn.jiguang.b;

import android.content.Context;

/** The core's stored settings. */
public final class CoreSettings {
    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences("cn.jiguang", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
