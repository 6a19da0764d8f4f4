package cn.jiguang.core.packet;

import java.util.Arrays;

/** Writes a packet big-endian; writeLength puts the total length into its first two bytes. */
public final class PacketWriter {

    private final byte[] data;
    public int position;

    public PacketWriter(int capacity) {
        data = new byte[capacity];
    }

    public void writeByte(int value) {
        data[position++] = (byte) value;
    }

    public void writeShort(int value) {
        writeByte(value >> 8);
        writeByte(value);
    }

    public void writeUnsignedInt(long value) {
        writeShort((int) (value >> 16));
        writeShort((int) value);
    }

    public void writeLong(long value) {
        writeUnsignedInt(value >>> 32);
        writeUnsignedInt(value);
    }

    public void writeBytes(byte[] bytes) {
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
    }

    public void writeLength(int length) {
        data[0] = (byte) (length >> 8);
        data[1] = (byte) length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, position);
    }
}
