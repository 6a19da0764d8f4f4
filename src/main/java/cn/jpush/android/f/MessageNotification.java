package cn.jpush.android.f;

/** A notification of a message; opened: the user opened it. */
public final class MessageNotification {
    public final String id;
    public boolean opened;

    public MessageNotification(String id) {
        this.id = id;
    }
}
