package cn.jiguang.dispatch;

import cn.jiguang.core.JCoreConstants;
import cn.jiguang.util.StringUtils;

/** Registered with the push server once a registration id is known. */
public final class Registrar {
    private static final Registrar instance = new Registrar();

    public static Registrar getInstance() { return instance; }

    public static boolean isEnabled() {
        return !StringUtils.isEmpty(JCoreConstants.registrationId);
    }
}
