package cn.jiguang.analytics.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() { return instance; }

    public SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("cn.jiguang.prefs", Context.MODE_PRIVATE);
    }

    public void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public long getLong(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }
}
