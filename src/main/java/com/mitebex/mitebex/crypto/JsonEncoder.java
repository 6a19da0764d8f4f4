/*
 * Turns a JSONObject into its text, encrypts that with XteaCipher under a fixed key, and returns
 * it Base64-encoded after a literal prefix.
 */
package com.mitebex.mitebex.crypto;

import android.util.Base64;

import org.json.JSONObject;

/**
 * json 加密
 */
public class JsonEncoder {
    private final static String TAG = JsonEncoder.class.getSimpleName();

    public static String encode(JSONObject json) {
        String key = "YOUR_ENCRYPTION_KEY";
        byte[] data = XteaCipher.encrypt(json.toString(), key);
        // Base64.DEFAULT breaks lines, so the result can contain newlines.
        String str = Base64.encodeToString(data, Base64.DEFAULT);
        return "7007" + str;
    }
}
