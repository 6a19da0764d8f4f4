/*
 * Keeps the push module's settings in one private SharedPreferences file under fixed keys;
 * PushModule.handleBundle writes them, and the notification limit it writes is read back when a
 * shown notification id is recorded, to decide whether the oldest one is cancelled.
 */
package cn.jpush.android;

import android.content.Context;
import android.content.SharedPreferences;

/** The push module's stored settings. */
public final class PushSettings {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE);
    }

    /** Setting 1: a pair of values. */
    public static void putSetting1(Context context, String first, String second) {
        prefs(context).edit().putString("setting1.first", first).putString("setting1.second", second).apply();
    }

    /** The most notifications on screen. */
    public static void putNotificationLimit(Context context, int limit, boolean commit) {
        SharedPreferences.Editor editor = prefs(context).edit().putInt("notification.limit", limit);
        // commit writes synchronously and blocks the caller until the value is stored; apply, used
        // by every other setter here, saves in the background.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** Setting 3. */
    public static void putSetting3(Context context, String value) {
        prefs(context).edit().putString("setting3", value).apply();
    }

    /** Setting 4. */
    public static void putSetting4(Context context, String value) {
        prefs(context).edit().putString("setting4", value).apply();
    }

    public static int getNotificationLimit(Context context) {
        return prefs(context).getInt("notification.limit", Integer.MAX_VALUE);
    }
}
