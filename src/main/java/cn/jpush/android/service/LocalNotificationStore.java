/*
 * Keeps the local notifications in one shared map keyed by id, which LocalNotificationTask reads
 * and empties; add, remove and clear only change that map and never use their context.
 */
package cn.jpush.android.service;

import android.content.Context;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The local notifications the app handed to the push service, by id. */
public final class LocalNotificationStore {
    /** Log texts; emptied like the push module's table. */
    public static final String[] strings = new String[4];
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static LocalNotificationStore instance;

    static {
        Arrays.fill(strings, "");
    }

    /**
     * A ConcurrentHashMap lets LocalNotificationTask iterate and remove while other threads add;
     * adding an existing id replaces the earlier entry.
     */
    final Map<Long, cn.jpush.android.f.LocalNotification> entities = new ConcurrentHashMap<>();

    /**
     * The context is unused, and synchronized keeps two first calls from creating two instances.
     */
    public static synchronized LocalNotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalNotificationStore();
        }
        return instance;
    }

    public void add(Context context, cn.jpush.android.f.LocalNotification entity) {
        entities.put(entity.id, entity);
    }

    public void remove(Context context, long id) {
        entities.remove(id);
    }

    public void clear(Context context) {
        entities.clear();
    }
}
