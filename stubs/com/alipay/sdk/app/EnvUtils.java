package com.alipay.sdk.app;

/**
 * Stands in for the Alipay SDK's EnvUtils: the app's choice of Alipay environment (online or
 * sandbox) changes nothing here.
 */
public class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    public static void setEnv(EnvEnum value) {
    }
}
