package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.util.Logger;

/** Reports a message event (the statistics upload is not joined here: the event is logged). */
final class EventReporter {
    static void reportEvent(String messageId, int event, Context context) {
        Logger.info("push", messageId + " " + event);
    }
}
