package cn.jiguang.core;

/** A packet to send on the core connection: its command and request id. */
public abstract class Request {

    private final int command;
    private final Long requestId;

    protected Request(int command, long requestId) {
        this.command = command;
        this.requestId = requestId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public int getCommand() {
        return command;
    }

    @Override
    public String toString() {
        return "[Request] command: " + command + ", requestId: " + requestId;
    }
}
