package cn.jpush.android.a;

import java.util.ArrayDeque;

/** The ids of the notifications on screen, oldest first. */
public final class NotificationIds {
    private static final ArrayDeque<Integer> ids = new ArrayDeque<>();

    public static synchronized int count() {
        return ids.size();
    }

    public static synchronized boolean contains(int id) {
        return ids.contains(id);
    }

    public static synchronized void add(int id) {
        ids.add(id);
    }

    /** Takes the oldest id, or 0 when there is none. */
    public static synchronized int pollOldest() {
        Integer id = ids.poll();
        return id == null ? 0 : id;
    }
}
