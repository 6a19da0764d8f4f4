package cn.jpush.android.f;

/** A notification of a message; opened: the user opened it. */
public final class b {
    public final String id;
    public boolean opened;

    public b(String id) {
        this.id = id;
    }
}
