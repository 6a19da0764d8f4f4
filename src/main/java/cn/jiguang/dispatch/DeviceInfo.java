package cn.jiguang.dispatch;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device fields a report carries. */
public final class DeviceInfo {
    private static String model;
    private static String release;

    public static void refresh() {
        model = Build.MODEL;
        release = Build.VERSION.RELEASE;
    }

    public static void fill(JSONObject json) throws JSONException {
        json.put("model", model).put("os_version", release);
    }
}
