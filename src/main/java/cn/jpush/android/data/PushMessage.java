package cn.jpush.android.data;

/** A message from the push server: its id, type and content. */
public final class PushMessage {
    public final String id;
    public final int type;
    public final String content;

    public PushMessage(String id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }
}
