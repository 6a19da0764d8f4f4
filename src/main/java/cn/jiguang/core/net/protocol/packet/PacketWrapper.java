package cn.jiguang.core.net.protocol.packet;

import java.nio.ByteBuffer;

/** Frames a payload for the connection: u16 total length | u8 type | payload. */
public final class PacketWrapper {
    public static byte[] wrap(byte[] payload, int type) {
        return ByteBuffer.allocate(payload.length + 3).putShort((short) (payload.length + 3)).put((byte) type).put(payload).array();
    }
}
