/*
 * Keeps one process-wide holder of the SharedPreferences file "oil_config" and offers commit-based
 * save helpers and default-valued getters. getInstance creates the holder lazily with
 * double-checked locking. Other utilities also read and write the public preferences field
 * directly for keys that have no helper here.
 */
package com.mitebex.mitebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储config文件参数
 */
public class ConfigPreferences {

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile ConfigPreferences instance = null;

    public SharedPreferences preferences = null;

    private ConfigPreferences(Context context) {
        preferences = context.getSharedPreferences("oil_config", Context.MODE_PRIVATE);
    }

    public static ConfigPreferences getInstance(Context context) {
        if(instance == null) {
            synchronized (ConfigPreferences.class) {
                if(instance == null) {
                    // Only the first caller's context is used, and as its application context, so
                    // the singleton never retains an Activity.
                    instance = new ConfigPreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final boolean saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public final boolean getBoolean(String key) {
        // An absent key reads as false.
        return preferences.getBoolean(key, false);
    }

    public final boolean saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public final String getString(String key, String defVal) {
        return preferences.getString(key, defVal);
    }
}
