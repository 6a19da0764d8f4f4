package cn.jpush.android.command;

import android.content.Context;

import java.util.Arrays;

/** Sends the push module's commands on the core connection for a context. */
public final class CommandHandler {

    /** Log texts; emptied like MessageSender's table. */
    static final String[] strings = new String[8];

    static {
        Arrays.fill(strings, "");
    }

    final Context context;

    public CommandHandler(Context context) {
        this.context = context;
    }
}
