package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Takes the push client's broadcasts (e.g. a notification's action button) to the push module. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new cn.jpush.android.a.PushModule().handleMessage(context, intent);
    }
}
