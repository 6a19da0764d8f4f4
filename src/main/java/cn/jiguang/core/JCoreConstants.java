package cn.jiguang.core;

public final class JCoreConstants {
    public static final String SDK_TYPE = "jcore";
    public static final String VERSION_NAME = "1.0.0";
    public static final String CORE_SERVICE_NAME = "jcore";
    /** Set by registration with the push server; empty until then. */
    public static String registrationId = "";
}
