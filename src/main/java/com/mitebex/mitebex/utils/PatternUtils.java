/*
 * Reports whether the whole input matches regex. Null or empty input returns false before Pattern
 * is consulted.
 */
package com.mitebex.mitebex.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PatternUtils {
    public static boolean matches(String regex, String input) {
        return !TextUtils.isEmpty(input) && Pattern.matches(regex, input);
    }
}
