package cn.jpush.android.util;

import android.util.Log;

/** The push client's log; the no-argument forms log nothing (their messages are built and dropped). */
public final class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logVerbose() {
    }

    public static void logDebug() {
    }

    public static void logInfo() {
    }

    public static void logWarn() {
    }

    public static void logError() {
    }
}
