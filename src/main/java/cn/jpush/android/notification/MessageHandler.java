package cn.jpush.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.data.PushMessage;

/** Shows a push message as a plain notification (the push client's own display is not rebuilt). */
public final class MessageHandler {
    public static void handle(Context context, PushMessage message) {
        Notification notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentText(message.content).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.id.hashCode(), notification);
    }
}
