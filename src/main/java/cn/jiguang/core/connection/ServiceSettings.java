package cn.jiguang.core.connection;

public final class ServiceSettings {
    /** 1: actions go to the push service; 0: no service declared, they run in-process. */
    public static int mode = 1;

    public static boolean shouldStartService() {
        return mode == 1;
    }
}
