package com.alipay.sdk.app;

/**
 * Stands in for the Alipay SDK's EnvUtils under its obfuscated name as OilFilledFragment calls it:
 * ҧ(a) = setEnv, a.ҧ = ONLINE, a.ţħ = SANDBOX.
 */
public class a_2 {
    public enum a { ҧ, ţħ }

    public static void ҧ(a env) {
        EnvUtils.setEnv(env == a.ţħ ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
    }
}
