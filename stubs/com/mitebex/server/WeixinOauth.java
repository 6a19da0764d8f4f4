/*
 * Stand-in for WeChat's sign-in web API (api.weixin.qq.com/sns/, outside the app's server), served
 * under /sns/ of the local replacement server so that wxapi.WXEntryActivity.wxApiUrl can point
 * there: oauth2/access_token swaps a one-time code for an access token, userinfo answers the
 * account's name and avatar. authorize() is the WeChat app's part: its user agrees to sign in.
 */
package com.mitebex.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class WeixinOauth {

    private WeixinOauth() {
    }

    static void register(Server server) {
        server.context("/sns/", exchange -> answer(exchange, serve(server.state, exchange)));
    }

    /**
     * The WeChat user openid (an account made on first use with this nickname and avatar) agrees
     * to sign in to the app: a new one-time code for it, as WeChat hands it to the app.
     */
    public static String authorize(State state, String openid, String nickname, String headimgurl) {
        State.WeixinAccount account = state.weixinAccounts.computeIfAbsent(openid, id -> {
            State.WeixinAccount created = new State.WeixinAccount();
            created.openid = id;
            created.unionid = "u" + UUID.randomUUID().toString().replace("-", "");
            return created;
        });
        account.nickname = nickname;
        account.headimgurl = headimgurl;
        String code = UUID.randomUUID().toString().replace("-", "");
        state.weixinCodes.put(code, account);
        return code;
    }

    private static JsonObject serve(State state, HttpExchange exchange) {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            State.WeixinAccount account = query.get("code") == null ? null : state.weixinCodes.remove(query.get("code"));
            if (account == null || query.get("appid") == null) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            state.weixinTokens.put(token, account);
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", account.openid);
            reply.addProperty("scope", "snsapi_userinfo");
            reply.addProperty("unionid", account.unionid);
        } else if (path.equals("/sns/userinfo")) {
            State.WeixinAccount account = owner(state, query.get("access_token"), query.get("openid"));
            if (account == null) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            reply.addProperty("openid", account.openid);
            reply.addProperty("nickname", account.nickname);
            reply.addProperty("headimgurl", account.headimgurl);
            reply.addProperty("unionid", account.unionid);
        } else {
            return error(40066, "invalid url");
        }
        return reply;
    }

    /** The account of an access token, if openid is its own; else null. */
    static State.WeixinAccount owner(State state, String accessToken, String openid) {
        State.WeixinAccount account = accessToken == null ? null : state.weixinTokens.get(accessToken);
        return account != null && account.openid.equals(openid) ? account : null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
