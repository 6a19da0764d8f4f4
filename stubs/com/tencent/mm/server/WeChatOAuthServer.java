/*
 * Stand-in for WeChat's OAuth web API (the sns/ endpoints the app's WXEntryActivity calls after
 * WeChat hands it a sign-in code): a JDK HttpServer on loopback. authorize() is the WeChat app's
 * part: its user agrees to sign in to an app and the app gets a one-time code.
 * GET sns/oauth2/access_token?appid&secret&code exchanges that code once for an access token and
 * the user's openid/unionid; GET sns/userinfo?access_token&openid answers the user's nickname and
 * head image. Errors answer {"errcode":..,"errmsg":..}.
 */
package com.tencent.mm.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatOAuthServer {
    private static WeChatOAuthServer shared;

    /** A WeChat user: openid, unionid, nickname, headimgurl. */
    private final Map<String, JsonObject> usersByName = new ConcurrentHashMap<>();
    /** One-time codes to {appid, user}. */
    private final Map<String, Object[]> codes = new ConcurrentHashMap<>();
    /** Access tokens to their user. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final HttpServer http;

    private WeChatOAuthServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/sns/", this::serve);
        http.start();
    }

    public static synchronized WeChatOAuthServer shared() throws IOException {
        if (shared == null) {
            shared = new WeChatOAuthServer();
        }
        return shared;
    }

    /** The base the app's calls go to (what api.weixin.qq.com/sns/ is on a phone). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/sns/";
    }

    /** The WeChat user named nickname agrees to sign in to appid; answers the one-time code. */
    public String authorize(String appid, String nickname, String headimgurl) {
        JsonObject user = usersByName.computeIfAbsent(nickname, name -> {
            JsonObject created = new JsonObject();
            created.addProperty("openid", "o" + UUID.randomUUID().toString().replace("-", ""));
            created.addProperty("unionid", "u" + UUID.randomUUID().toString().replace("-", ""));
            created.addProperty("nickname", name);
            return created;
        });
        user.addProperty("headimgurl", headimgurl);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new Object[]{appid, user});
        return code;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        if (path.endsWith("/oauth2/access_token")) {
            Object[] grant = codes.remove(query.getOrDefault("code", ""));
            if (grant == null || !grant[0].equals(query.get("appid")) || query.getOrDefault("secret", "").isEmpty()) {
                reply = error(40029, "invalid code");
            } else {
                JsonObject user = (JsonObject) grant[1];
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                reply = new JsonObject();
                reply.addProperty("access_token", token);
                reply.addProperty("expires_in", 7200);
                reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                reply.addProperty("openid", user.get("openid").getAsString());
                reply.addProperty("scope", "snsapi_userinfo");
                reply.addProperty("unionid", user.get("unionid").getAsString());
            }
        } else if (path.endsWith("/userinfo")) {
            JsonObject user = tokens.get(query.getOrDefault("access_token", ""));
            reply = user == null || !user.get("openid").getAsString().equals(query.get("openid"))
                    ? error(40001, "invalid credential, access_token is invalid") : user.deepCopy();
        } else {
            reply = error(40066, "invalid url");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
