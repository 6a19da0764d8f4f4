package cn.jpush.android.service;

import android.content.Context;
import android.os.IBinder;

import cn.jpush.android.command.CommandHandler;

import java.util.Arrays;

/** The push service's state: its context, command handler and binder. */
public final class PushServiceState {
    /** Log texts and the module bundle's keys and actions; emptied like the push module's table. */
    public static final String[] strings = new String[27];
    public static IBinder binder;
    private static PushServiceState instance;

    static {
        Arrays.fill(strings, "");
    }

    public final Context context;
    public CommandHandler commandHandler;

    private PushServiceState(Context context) {
        this.context = context;
    }

    public static synchronized PushServiceState getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceState(context.getApplicationContext());
        }
        return instance;
    }
}
