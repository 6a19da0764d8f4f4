package cn.jiguang.core.dispatch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jiguang.analytics.prefs.PrefsManager;
import cn.jiguang.core.connection.ConnectionManager;
import cn.jiguang.dispatch.ReportCache;

/** Stored SDK values waiting to be reported; each is reported once and then dropped. */
public final class SdkInfoReporter {
    private static final SdkInfoReporter instance = new SdkInfoReporter();

    public static SdkInfoReporter getInstance() { return instance; }

    public static String readValue(Context context, String key) {
        return PrefsManager.getInstance().getPrefs(context).getString(key, null);
    }

    public void report(short type, String value, String key) {
        Context context = ConnectionManager.getInstance().context;
        try {
            ReportCache.report(context, new JSONObject().put("type", type).put(key, value));
            PrefsManager.getInstance().getPrefs(context).edit().remove(key).commit();
        } catch (JSONException e) {
            // the value stays stored
        }
    }
}
