package com.mitebex.mitebex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DateUtil {

    private static final Map<String, SimpleDateFormat> formats = new HashMap<>();

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Same text as formatTime; the formatter is kept per pattern for list rows.
     */
    public static synchronized String formatTimeCached(long millis, String pattern) {
        SimpleDateFormat format = formats.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            formats.put(pattern, format);
        }
        return format.format(new Date(millis));
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
