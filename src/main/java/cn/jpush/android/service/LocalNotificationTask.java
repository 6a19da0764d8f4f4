/*
 * Shows each stored local notification as a push message with its id as the message id, then
 * removes it from the store's map.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.notification.MessageHandler;

/** Shows the stored local notifications and forgets them. */
public final class LocalNotificationTask implements Runnable {
    private final LocalNotificationStore manager;
    private final Context context;

    public LocalNotificationTask(LocalNotificationStore manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // The concurrent map's view tolerates removal inside the loop; entries added meanwhile may
        // or may not be shown in this run.
        for (cn.jpush.android.f.LocalNotification entity : manager.entities.values()) {
            MessageHandler.handle(context, new PushMessage(String.valueOf(entity.id), 0, entity.content));
            manager.entities.remove(entity.id);
        }
    }
}
