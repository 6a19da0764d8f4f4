package cn.jiguang.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import cn.jiguang.dispatch.DeviceInfo;
import cn.jpush.android.service.PushService;

public final class AndroidUtils {

    private static PowerManager.WakeLock lock;

    public static synchronized void acquireLock(Context context) {
        if (lock == null) {
            lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AndroidUtils.class.getName());
        }
        lock.acquire(60_000);
    }

    public static synchronized void releaseLock() {
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    public static boolean isServiceDeclared(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, PushService.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkServiceEnabled(Context context) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, PushService.class))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public static void collectInfo(Context context) {
        DeviceInfo.refresh();
    }
}
