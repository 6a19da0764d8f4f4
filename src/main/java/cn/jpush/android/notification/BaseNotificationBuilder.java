package cn.jpush.android.notification;

import android.app.Notification;

import cn.jpush.android.AppGlobals;

import java.util.Map;

/** A notification builder that adds its own parts to a plain Notification.Builder. */
public abstract class BaseNotificationBuilder implements NotificationBuilder {
    /** The notification display is not rebuilt here: the message's extras are not shown. */
    @Override
    public Notification build(Map<String, String> extras) {
        return buildFrom(new Notification.Builder(AppGlobals.appContext).setSmallIcon(android.R.drawable.stat_notify_chat));
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    abstract Notification buildFrom(Notification.Builder builder);
}
