package cn.jpush.android.command;

import android.content.Context;

import java.util.Arrays;

/** Sends the push module's commands on the core connection for a context. */
public final class CommandHandler {

    /** Log texts, and the result broadcast's action [9] and extras (code [11], sequence [8]); emptied like MessageSender's table. */
    public static final String[] strings = new String[13];

    static {
        Arrays.fill(strings, "");
    }

    public final Context context;

    public CommandHandler(Context context) {
        this.context = context;
    }
}
