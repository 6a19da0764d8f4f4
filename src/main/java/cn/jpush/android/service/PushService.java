/*
 * Sets up the core connection and action dispatcher when created, then hands each start intent's
 * action and extras to the task executor as an ActionTask.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

import cn.jiguang.core.connection.ConnectionManager;
import cn.jiguang.core.thread.TaskExecutor;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.dispatch.ActionTask;

/** The push service: runs each action it is started with in this process (ActionTask mode 1). */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionManager.getInstance().init(this);
        // A weak reference lets the connection manager reach the service without keeping it alive
        // after Android destroys it.
        ConnectionManager.getInstance().serviceRef = new WeakReference<>(this);
        ActionDispatcher.getInstance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service; such intents and intents
        // without an action are skipped.
        if (intent != null && intent.getAction() != null) {
            TaskExecutor.getInstance().execute(new ActionTask(ActionDispatcher.getInstance(), this, intent.getAction(), intent.getExtras(), 1));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
