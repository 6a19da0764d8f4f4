package cn.jpush.android.f;

/** A notification of a message; ĺ: the user opened it. */
public final class b {
    public final String id;
    public boolean ĺ;

    public b(String id) {
        this.id = id;
    }
}
