/*
 * Reads Android system properties by running the getprop command in a child process. isMiui uses
 * this to test one version property.
 */
package com.mitebex.mitebex.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取系统配置类数据
 */
public final class SystemPropUtils {

    /**
     * 判断该手机是否是小米手机
     */
    static boolean isMiui() {
        String versionCode = getSystemProperty("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty(versionCode)) {
            try {
                // Returns true only for a whole number of 4 or more. For example, "5" gives true
                // and "3" gives false. A non-numeric value such as "V5" throws, is caught, and
                // gives false, as do null and empty values.
                if (Integer.parseInt(versionCode) >= 4) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 通过属性名从SystemProperties获取对应的属性值
     */
    private static String getSystemProperty(String key) {
        BufferedReader reader = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is used. Null comes back when the process prints nothing,
            // and also after an IOException.
            return reader.readLine();
        } catch (IOException ignored) {
        } finally {
            // This runs after the return value is read, so the reader and process are released on
            // every path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                // Ends the child and closes its streams.
                p.destroy();
            }
        }
        return null;
    }

}
