/*
 * Turns a decoded push message into a PushMessage whose id is the packet's request id written in
 * decimal, hands it to MessageHandler, and returns that same id to the caller.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.core.Request;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.notification.MessageHandler;

/** Takes a push message (command 3) to the display. */
final class MessageDisplay {
    static long showMessage(Context context, Request request) {
        cn.jpush.a.PushMessagePacket message = (cn.jpush.a.PushMessagePacket) request;
        MessageHandler.handle(context, new PushMessage(String.valueOf(message.getRequestId()), message.type, message.content));
        return message.getRequestId();
    }
}
