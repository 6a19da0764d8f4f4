package cn.jiguang.core.dispatch;

import android.content.Context;

import cn.jiguang.core.connection.CollectCallback;
import cn.jiguang.dispatch.DeviceInfo;

public final class InfoCollector {
    public static void collect(Context context, CollectCallback callback) {
        DeviceInfo.refresh();
        callback.onCollected();
    }
}
