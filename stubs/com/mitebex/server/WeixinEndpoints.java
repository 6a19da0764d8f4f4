/*
 * Stand-in for the app's server (part of the local replacement server): WeChat sign-in
 * (c=account weixin_auth_post). The access token is checked with the WeChat stand-in
 * (WeixinOauth), as the real server would ask WeChat.
 */
package com.mitebex.server;

import com.google.gson.JsonObject;

import java.util.UUID;

final class WeixinEndpoints {

    private WeixinEndpoints() {
    }

    static void register(Server server) {
        server.on("account", "weixin_auth_post", WeixinEndpoints::authPost);
    }

    /**
     * The user bound to the WeChat account of access_token/openid: signed in (new token, session)
     * and answered flat with is_bind "1"; with no bound user is_bind "0".
     */
    static Object authPost(Call call) throws Server.Failure {
        State.WeixinAccount account = WeixinOauth.owner(call.state, call.param("access_token"), call.param("openid"));
        if (account == null) {
            throw new Server.Failure(1003, "微信授权已失效");
        }
        JsonObject reply = new JsonObject();
        for (State.User user : call.state.usersByPhone.values()) {
            if (user.weixinUnionid.equals(account.unionid)) {
                user.token = UUID.randomUUID().toString().replace("-", "");
                call.startSession(user);
                reply.addProperty("is_bind", "1");
                reply.addProperty("id", user.id);
                reply.addProperty("token", user.token);
                reply.addProperty("invite_code", user.inviteCode);
                reply.addProperty("phone", user.phone);
                reply.addProperty("weixin_name", user.weixinName);
                reply.addProperty("weixin_head", user.weixinHead);
                return reply;
            }
        }
        reply.addProperty("is_bind", "0");
        return reply;
    }
}
