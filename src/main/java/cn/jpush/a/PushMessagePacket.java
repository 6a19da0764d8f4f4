package cn.jpush.a;

import cn.jiguang.core.Request;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Command 3, a push message. Head: u16 length | u8 version | u8 command | i64 rid. Body: u8 type | UTF-8 content. */
public final class PushMessagePacket extends Request {
    /** The message type. */
    public final int type;
    public final String content;

    public PushMessagePacket(Object head, ByteBuffer body) {
        super(3, ((ByteBuffer) head).getLong(4));
        type = body.get() & 0xff;
        byte[] bytes = new byte[body.remaining()];
        body.get(bytes);
        content = new String(bytes, StandardCharsets.UTF_8);
    }
}
