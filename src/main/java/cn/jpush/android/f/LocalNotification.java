package cn.jpush.android.f;

import java.io.Serializable;

/** A local notification the app hands to the push service: its id and text. */
public final class LocalNotification implements Serializable {
    public final long id;
    public final String content;

    public LocalNotification(long id, String content) {
        this.id = id;
        this.content = content;
    }
}
