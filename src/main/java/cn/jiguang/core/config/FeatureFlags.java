package cn.jiguang.core.config;

import android.content.Context;

import cn.jiguang.analytics.prefs.PrefsManager;

/** The core's settings: statistics switch, uid from registration, app key, channel, report url, and the stop lock. */
public final class FeatureFlags {
    public static boolean enabled = true;
    public static long uid;
    public static String appKey;
    public static String channel;
    public static String defaultUrl;

    public static boolean isEnabled() { return enabled; }
    public static long getUid() { return uid; }
    public static String getAppKey() { return appKey; }
    public static String getDefaultUrl() { return defaultUrl; }
    public static String getChannel() { return channel; }

    public static boolean isLocked(Context context) {
        return PrefsManager.getInstance().getPrefs(context).getBoolean("locked", false);
    }

    public static void setLocked(Context context, boolean locked) {
        PrefsManager.getInstance().getPrefs(context).edit().putBoolean("locked", locked).commit();
    }
}
