package com.mitebex.mitebex.utils;

import android.content.Intent;

import java.io.Serializable;

/**
 * Extras read so that malformed ones give null instead of an exception.
 */
public final class IntentUtil {

    public static String getStringExtraSafe(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Serializable getSerializableExtraSafe(Intent intent, String name) {
        try {
            return intent.getSerializableExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
