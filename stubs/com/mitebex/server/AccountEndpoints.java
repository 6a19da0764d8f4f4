/*
 * Stand-in for the app's server (part of the local replacement server): the start and sign-in
 * endpoints of c=account and c=boot_diagram (loginStatus, Ua, GetBootDiagram, messageAuth,
 * signin, signout).
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

final class AccountEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(Server server) {
        server.on("account", "loginStatus", AccountEndpoints::loginStatus);
        server.on("account", "Ua", AccountEndpoints::ua);
        server.on("boot_diagram", "GetBootDiagram", AccountEndpoints::bootDiagram);
        server.on("account", "messageAuth", AccountEndpoints::messageAuth);
        server.on("account", "signin", AccountEndpoints::signin);
        server.on("account", "signout", AccountEndpoints::signout);
    }

    /** status 1 while the session cookie names a signed-in user, else 0. */
    static Object loginStatus(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", call.user() == null ? 0 : 1);
        return reply;
    }

    /** Records the device's common fields. */
    static Object ua(Call call) {
        JsonObject device = new JsonObject();
        for (String key : new String[]{"deviceid", "version", "channelname"}) {
            device.addProperty(key, call.common(key));
        }
        device.addProperty("time", call.param("time"));
        call.state.devices.put(call.common("deviceid"), device);
        return new JsonObject();
    }

    /** The seed's boot ads of the app's edition, image paths made absolute on this server. */
    static Object bootDiagram(Call call) {
        JsonArray list = new JsonArray();
        JsonElement ads = call.state.seed.getAsJsonObject("bootDiagram").get(call.param("edition"));
        if (ads != null) {
            for (JsonElement element : ads.getAsJsonArray()) {
                JsonObject ad = element.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("img_url", call.url(ad.get("img_url").getAsString()));
                out.addProperty("img_link", ad.get("img_link").getAsString());
                list.add(out);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** Generates a 6-digit code for the mobile, puts it in the outbox, answers its key. */
    static Object messageAuth(Call call) throws Server.Failure {
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Server.Failure(1001, "手机号格式不正确");
        }
        State.Sms sms = new State.Sms(mobile, UUID.randomUUID().toString(),
                String.format("%06d", RANDOM.nextInt(1000000)));
        call.state.send(sms);
        JsonObject data = new JsonObject();
        data.addProperty("key", sms.key);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "验证码已发送");
        reply.add("data", data);
        return reply;
    }

    /**
     * Checks the SMS code of sms_key for username (once), creates the user on first sign-in,
     * binds the WeChat fields when sent, gives a new token and opens the session.
     */
    static Object signin(Call call) throws Server.Failure {
        String phone = call.param("username");
        State.Sms sms = null;
        for (State.Sms sent : call.state.outbox) {
            if (sent.key.equals(call.param("sms_key"))) {
                sms = sent;
            }
        }
        if (sms == null || sms.used || !sms.phone.equals(phone) || !sms.code.equals(call.param("sms_code"))) {
            throw new Server.Failure(1002, "验证码错误");
        }
        sms.used = true;
        State.User user = call.state.usersByPhone.computeIfAbsent(phone, p -> {
            State.User created = new State.User();
            created.id = call.state.nextUserId();
            created.phone = p;
            created.inviteCode = Integer.toString(RANDOM.nextInt(0x1000000) + 0x1000000, 36).toUpperCase();
            return created;
        });
        if (!call.param("weixin_unionid").isEmpty()) {
            user.weixinUnionid = call.param("weixin_unionid");
            user.weixinName = call.param("weixin_name");
            user.weixinHead = call.param("weixin_head");
            user.openid = call.param("openid");
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        call.startSession(user);
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("token", user.token);
        data.addProperty("invite_code", user.inviteCode);
        data.addProperty("phone", user.phone);
        data.addProperty("weixin_name", user.weixinName);
        data.addProperty("weixin_head", user.weixinHead);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "登录成功");
        reply.add("data", data);
        return reply;
    }

    /** Ends the session of the cookie; without one the answer is failure 401. */
    static Object signout(Call call) throws Server.Failure {
        call.requireUser();
        call.endSession();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "退出成功");
        return reply;
    }
}
