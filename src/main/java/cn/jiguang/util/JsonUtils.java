package cn.jiguang.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Report entries for a list entry that was removed or added. */
public final class JsonUtils {
    public static JSONObject createJson(String tag) {
        return entry(tag, "removed");
    }

    public static JSONObject createEntryJson(String tag) {
        return entry(tag, "added");
    }

    private static JSONObject entry(String tag, String change) {
        try {
            return new JSONObject().put("tag", tag).put("change", change);
        } catch (JSONException e) {
            return null;
        }
    }
}
