/*
 * Stand-in for the push server: takes a command packet from the core connection, keeps the
 * alias/tags body of a command 10 per uid and client, and answers (request id, result code);
 * writes the push messages (command 3) it sends to a client, and registers devices (a uid per
 * device id).
 */
package cn.jpush.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushServer {

    /** Answer code for a packet the server cannot read. */
    private static final int BAD_REQUEST = 1;

    /** The last alias/tags body per "uid/clientId". */
    public static final Map<String, JSONObject> bindings = new ConcurrentHashMap<>();

    /** Registered devices: device id to uid. */
    public static final Map<String, Long> uids = new ConcurrentHashMap<>();

    /** Registers a device; the same device keeps its uid. */
    public static long register(String deviceId) {
        return uids.computeIfAbsent(deviceId, id -> uids.size() + 1L);
    }

    /** Packet in: u16 length | u8 version | u8 command | i64 rid | u32 sid | i64 uid | client id | JSON. Answer: u16 length | u8 4 | u8 command | i64 rid | u32 code. */
    public static byte[] receive(byte[] packet) {
        ByteBuffer in = ByteBuffer.wrap(packet);
        int length = in.getShort() & 0xffff;
        in.get();
        int command = in.get();
        long rid = in.getLong();
        in.getInt();
        long uid = in.getLong();
        String rest = new String(packet, 24, packet.length - 24, StandardCharsets.UTF_8);
        int json = rest.indexOf('{');
        int code = BAD_REQUEST;
        if (length == packet.length && command == 10 && json >= 0) {
            try {
                bindings.put(uid + "/" + rest.substring(0, json), new JSONObject(rest.substring(json)));
                code = 0;
            } catch (JSONException e) {
                // an unreadable body keeps BAD_REQUEST
            }
        }
        return ByteBuffer.allocate(16).putShort((short) 16).put((byte) 4).put((byte) command).putLong(rid).putInt(code).array();
    }

    /** A push message to a client (command 3): u16 length | u8 4 | u8 3 | i64 rid | u8 type | UTF-8 content. */
    public static byte[] message(long rid, int type, String content) {
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        int length = 13 + text.length;
        return ByteBuffer.allocate(length).putShort((short) length).put((byte) 4).put((byte) 3).putLong(rid).put((byte) type).put(text).array();
    }
}
