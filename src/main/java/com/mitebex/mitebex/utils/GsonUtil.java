package com.mitebex.mitebex.utils;

public final class GsonUtil {

    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtil.fromJson(json, cls);
    }
}
