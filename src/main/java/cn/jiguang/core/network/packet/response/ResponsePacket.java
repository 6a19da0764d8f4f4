package cn.jiguang.core.network.packet.response;

/** A response from the connection, matched to its request by id. */
public class ResponsePacket {
    public final Long requestId;

    public ResponsePacket(long requestId) { this.requestId = requestId; }

    @Override
    public String toString() { return "[ResponsePacket] requestId: " + requestId; }
}
