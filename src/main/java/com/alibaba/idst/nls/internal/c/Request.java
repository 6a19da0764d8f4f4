package com.alibaba.idst.nls.internal.c;

import com.google.gson.JsonObject;

// The request of a client: id and start time of the current session, and the speech server's address.
public class Request {
    public String id;
    public long startTime;
    public String url;

    // The message that opens a session on the server.
    public String startMessage() {
        JsonObject start = new JsonObject();
        start.addProperty("type", "start");
        start.addProperty("id", this.id);
        start.addProperty("time", this.startTime);
        return start.toString();
    }
}
