package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.command.CommandHandler;
import cn.jpush.android.command.MessageSender;

/** The app's way into the push service. */
public final class ServiceHelper {

    /**
     * Bundle keys of MessageSender.sendBundle (sequence, alias). Its table is emptied, so both are ""
     * and hold one value: the alias, put last, is the one it reads; its sequence reads 0.
     */
    private static final String SEQUENCE = "";
    private static final String ALIAS = "";

    /** Nothing in the app stops the push service. */
    public static boolean isStopped(Context context) {
        return false;
    }

    /** Hands an alias request to the push module. */
    public static void sendRequest(Context context, String alias, long requestId) {
        Bundle bundle = new Bundle();
        bundle.putLong(SEQUENCE, requestId);
        bundle.putString(ALIAS, alias);
        MessageSender.sendBundle(context, bundle, new CommandHandler(context));
    }
}
