package cn.jiguang.core.info;

import cn.jiguang.core.JCoreConstants;

public final class IdentityInfo {
    public static String getVersionInfo() { return JCoreConstants.VERSION_NAME; }
}
