package cn.jpush.android.b;

import android.app.NotificationManager;
import android.content.Context;

/** Takes the push client's notifications off the screen. */
public final class NotificationCanceller {
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification of a message (MessageHandler shows it under the id's hash). */
    public static void cancelMessage(Context context, String messageId) {
        manager(context).cancel(messageId.hashCode());
    }

    /** The oldest count notifications. */
    public static void cancelOldest(Context context, int count) {
        for (int i = 0; i < count; i++) {
            cancel(context, cn.jpush.android.a.NotificationIds.pollOldest());
        }
    }

    public static void cancel(Context context, int id) {
        manager(context).cancel(id);
    }

    public static void cancelAll(Context context) {
        manager(context).cancelAll();
    }
}
