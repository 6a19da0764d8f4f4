package cn.jpush.a;

import cn.jiguang.core.Request;

import java.nio.ByteBuffer;

/** Command 10, the push server's answer to an alias/tags request. Head as in PushMessagePacket; body: u32 result code. */
public final class TagAliasReply extends Request {
    public final int code;

    public TagAliasReply(Object head, ByteBuffer body) {
        super(10, ((ByteBuffer) head).getLong(4));
        code = body.getInt();
    }
}
