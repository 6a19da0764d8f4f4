/*
 * Stand-in for the app's server (part of the local replacement server): one decoded request as a
 * handler sees it: its params, the common fields the app adds (token, deviceid, version,
 * channelname), the user of its session cookie, and the shared State.
 */
package com.mitebex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.UUID;

public final class Call {
    public final State state;
    public final String method;
    /** The whole decoded body: method, kind, params and the common fields. */
    public final JsonObject body;
    public final JsonObject params;
    private final HttpExchange exchange;
    private final String sessionId;

    Call(State state, HttpExchange exchange, JsonObject body, String method) {
        this.state = state;
        this.exchange = exchange;
        this.body = body;
        this.method = method;
        this.params = body.has("params") && body.get("params").isJsonObject()
                ? body.getAsJsonObject("params") : new JsonObject();
        this.sessionId = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
    }

    /** A param as text ("" when absent or null). */
    public String param(String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A common field the app sends with every request. */
    public String common(String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The user of this request's session cookie, or null. */
    public State.User user() {
        return sessionId == null ? null : state.sessions.get(sessionId);
    }

    /** The session's user; without one the answer is failure 401. */
    public State.User requireUser() throws Server.Failure {
        State.User user = user();
        if (user == null) {
            throw new Server.Failure(401, "请先登录");
        }
        return user;
    }

    /** Opens a session for user; its cookie goes with the reply. */
    public void startSession(State.User user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(id, user);
        exchange.getResponseHeaders().add("Set-Cookie", Server.SESSION_COOKIE + "=" + id + "; Path=/");
    }

    public void endSession() {
        if (sessionId != null) {
            state.sessions.remove(sessionId);
        }
    }

    /** An absolute url on this server for a path (seed data holds paths). */
    public String url(String path) {
        return path.isEmpty() || path.contains("://") ? path
                : "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                String pair = part.trim();
                if (pair.startsWith(Server.SESSION_COOKIE + "=")) {
                    return pair.substring(Server.SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }
}
