package com.alibaba.idst.nls.internal.c;

import com.google.gson.JsonObject;

// The request of a client: id and start time of the current session, and the speech server's address.
public class a {
    public String ҧ;
    public long ŷ;
    public String url;

    // The message that opens a session on the server.
    public String ɪ() {
        JsonObject start = new JsonObject();
        start.addProperty("type", "start");
        start.addProperty("id", this.ҧ);
        start.addProperty("time", this.ŷ);
        return start.toString();
    }
}
