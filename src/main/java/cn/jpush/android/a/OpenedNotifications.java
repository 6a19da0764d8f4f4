package cn.jpush.android.a;

import android.content.Context;
import android.text.TextUtils;

/** Notifications the user opened. */
final class OpenedNotifications {
    /** The opened notification of a message, or null without a message id. */
    static cn.jpush.android.f.MessageNotification entityFor(Context context, String messageId, String second, String third, String fourth) {
        return TextUtils.isEmpty(messageId) ? null : new cn.jpush.android.f.MessageNotification(messageId);
    }

    /** An opened notification is taken off the screen. */
    static void cancelIfOpened(Context context, cn.jpush.android.f.MessageNotification entity) {
        if (entity.opened) {
            cn.jpush.android.b.NotificationCanceller.cancelMessage(context, entity.id);
        }
    }
}
