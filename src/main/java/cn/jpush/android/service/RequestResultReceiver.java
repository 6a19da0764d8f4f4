package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.jpush.android.request.PendingRequest;

/** Takes the result broadcasts of alias/tag requests to the waiting request's callback. */
public final class RequestResultReceiver extends BroadcastReceiver {

    /** Actions [4], [12]; extras code [5], sequence [6]; log text [11]. Emptied like MessageSender's table, whose result broadcast it must match. */
    public static final String[] strings = new String[13];

    static {
        Arrays.fill(strings, "");
    }

    private static final RequestResultReceiver instance = new RequestResultReceiver();

    public final Map<Long, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    public final AtomicBoolean registered = new AtomicBoolean();

    public static RequestResultReceiver getInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra(strings[5], 0);
        PendingRequest request = pendingRequests.remove(intent.getLongExtra(strings[6], 0));
        if (request != null) {
            request.callback.gotResult(code, request.alias, request.tags);
        }
    }
}
