package cn.jiguang.core.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Hands a message's Bundle to the service it names (a class name in this app). */
public final class ServiceDispatcher {
    private static final ServiceDispatcher instance = new ServiceDispatcher();

    public static ServiceDispatcher getInstance() { return instance; }

    public static void dispatch(Context context, String service, Object data) {
        Intent intent = new Intent().setClassName(context, service);
        if (data instanceof Bundle) {
            intent.putExtras((Bundle) data);
        }
        context.startService(intent);
    }
}
