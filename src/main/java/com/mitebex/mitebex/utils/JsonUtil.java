/*
 * Turns JSON text into objects with one shared Gson and returns null instead of throwing when the
 * text does not parse into the requested class or type. Serialising goes straight through to Gson
 * without that guard.
 */
package com.mitebex.mitebex.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson wrapper: text that is not valid JSON for the type gives null.
 */
public final class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Object fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Unlike the readers, any exception thrown here reaches the caller.
     */
    public static String toJson(Object src, Type type) {
        return gson.toJson(src, type);
    }
}
