package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.core.config.FeatureFlags;
import cn.jiguang.util.StringUtils;

/** Takes the app key an action carries into the core's settings. */
public final class ConfigSyncer {
    private static final ConfigSyncer instance = new ConfigSyncer();

    public static ConfigSyncer getInstance() { return instance; }

    public static void sync(Context context, String appKey, Bundle extras) {
        if (!StringUtils.isEmpty(appKey)) {
            FeatureFlags.appKey = appKey;
        }
    }
}
