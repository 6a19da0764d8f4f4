package cn.jiguang.base;

import android.content.Context;

public final class SdkChecker {
    public static boolean isValid(Context context) {
        return context != null && context.getApplicationContext() != null;
    }
}
