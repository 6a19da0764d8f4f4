package cn.jiguang.log;

import android.util.Log;

/** The core's log; the no-argument forms log nothing (their messages are built and dropped). */
public final class Logger {
    public static void v() {}
    public static void d() {}
    public static void i() {}
    public static void w() {}
    public static void e() {}
    public static void verbose() {}
    public static void debug() {}
    public static void info() {}
    public static void warn() {}
    public static void error() {}
    public static void debugTrace() {}
    public static void infoTrace() {}
    public static void warnTrace() {}

    public static void debug(String tag, String msg) { Log.d(String.valueOf(tag), String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(String.valueOf(tag), String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(String.valueOf(tag), String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(String.valueOf(tag), String.valueOf(msg)); }
}
