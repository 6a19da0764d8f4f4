/*
 * Stand-in for the push core's native connection to the push server: carries a module's packet to
 * the PushServer stand-in and hands the answer to the module that owns its command; while the
 * connection is down the packet is lost and the module is told its request timed out.
 */
package cn.jpush.server;

import android.content.Context;

import java.nio.ByteBuffer;

import cn.jiguang.b.CoreModule;

public final class PushConnection {
    /** This connection's id, as the core passes it to its modules. */
    private static final long ID = 1;
    public static volatile boolean up = true;

    /** Sends a packet (u16 length | u8 version | u8 command | i64 rid | ...) and delivers the answer; returns the module's result, or -1. */
    public static long send(Context context, CoreModule module, byte[] packet) {
        if (!up) {
            ByteBuffer request = ByteBuffer.wrap(packet);
            module.onRequestTimeout(context, request.getLong(4), request.get(3));
            return -1;
        }
        return deliver(context, module, PushServer.receive(packet));
    }

    /** An inbound packet: its 12-byte head and body go to the module if it owns the command. */
    public static long deliver(Context context, CoreModule module, byte[] packet) {
        int command = packet[3];
        if (!module.ownsCommand(command)) {
            return -1;
        }
        ByteBuffer head = ByteBuffer.wrap(packet, 0, 12).slice();
        ByteBuffer body = ByteBuffer.wrap(packet, 12, packet.length - 12).slice();
        return module.onPacket(context, ID, command, head, body);
    }
}
