/*
 * Five mutable static fields shared across the process; any code may read or reassign them without
 * synchronization.
 */
package com.mitebex.mitebex.config;

/**
 * 其他全局状态
 */
@SuppressWarnings("unused")
public final class GlobalState {
    public static int retryCount = 0;
    public static String phoneToCall = "";
    public static int pageIndex = 0;
    public static boolean wxAuthSaved = false;
    public static boolean wxPayAnswered = false;
}
