/*
 * Stand-in for the app's server (part of the local replacement server): the car-owner welfare
 * endpoints (the balance it shows is UserEndpoints' GetUserBalance): c=advertising getAdvertisingList / updateClickCount and
 * c=cashchannel exclusive / hotChannel / channelDetail / checkNum / clickRecord / regRecord.
 * Adverts and channels are the seed's "welfare"; a channel is full once it has "quota"
 * registrations.
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WelfareEndpoints {

    private WelfareEndpoints() {
    }

    static void register(Server server) {
        server.on("advertising", "getAdvertisingList", WelfareEndpoints::adverts);
        server.on("advertising", "updateClickCount", call -> click(call, "advert:" + advert(call).get("id").getAsString()));
        server.on("cashchannel", "exclusive", call -> message(channels(call, true).get(0)));
        server.on("cashchannel", "hotChannel", call -> message(channels(call, false)));
        server.on("cashchannel", "channelDetail", WelfareEndpoints::channelDetail);
        server.on("cashchannel", "checkNum", WelfareEndpoints::checkNum);
        server.on("cashchannel", "clickRecord", call -> click(call, "channel:" + channel(call).get("channel_id").getAsString()));
        server.on("cashchannel", "regRecord", WelfareEndpoints::register);
    }

    static JsonObject welfare(Call call) {
        return call.state.seed.getAsJsonObject("welfare");
    }

    /** The adverts running now, image and link paths made absolute on this server. */
    static Object adverts(Call call) {
        long now = CouponEndpoints.now();
        JsonArray result = new JsonArray();
        for (JsonElement element : welfare(call).getAsJsonArray("adverts")) {
            JsonObject advert = element.getAsJsonObject().deepCopy();
            if (advert.get("start_time").getAsLong() <= now && now <= advert.get("end_time").getAsLong()) {
                advert.addProperty("img_url", call.url(advert.get("img_url").getAsString()));
                advert.addProperty("link_url", call.url(advert.get("link_url").getAsString()));
                result.add(advert);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "");
        reply.add("result", result);
        return reply;
    }

    static JsonObject advert(Call call) throws Server.Failure {
        for (JsonElement element : welfare(call).getAsJsonArray("adverts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                return element.getAsJsonObject();
            }
        }
        throw new Server.Failure(404, "广告不存在");
    }

    /** The exclusive channels, or the others (the hot ones). */
    static JsonArray channels(Call call, boolean exclusive) {
        JsonArray list = new JsonArray();
        for (JsonElement element : welfare(call).getAsJsonArray("channels")) {
            if (element.getAsJsonObject().get("exclusive").getAsBoolean() == exclusive) {
                list.add(absolute(call, element.getAsJsonObject()));
            }
        }
        return list;
    }

    static JsonObject channel(Call call) throws Server.Failure {
        for (JsonElement element : welfare(call).getAsJsonArray("channels")) {
            if (element.getAsJsonObject().get("channel_id").getAsString().equals(call.param("channel_id"))) {
                return absolute(call, element.getAsJsonObject());
            }
        }
        throw new Server.Failure(404, "没有渠道信息");
    }

    /** A copy of the channel with its logo and partner page paths made absolute on this server. */
    static JsonObject absolute(Call call, JsonObject channel) {
        JsonObject copy = channel.deepCopy();
        copy.addProperty("logo", call.url(channel.get("logo").getAsString()));
        copy.addProperty("url", call.url(channel.get("url").getAsString()));
        return copy;
    }

    static JsonObject message(JsonElement message) {
        JsonObject reply = new JsonObject();
        reply.add("message", message);
        return reply;
    }

    static Object click(Call call, String key) {
        call.state.clicks.merge(key, 1, Integer::sum);
        return new JsonObject();
    }

    /** code 200 and the channel, or code 404 for an unknown channel. */
    static Object channelDetail(Call call) {
        try {
            JsonObject reply = message(channel(call));
            reply.addProperty("code", 200);
            return reply;
        } catch (Server.Failure unknown) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", unknown.code);
            reply.addProperty("message", unknown.getMessage());
            return reply;
        }
    }

    static long registered(Call call, String channelId) {
        return call.state.registrations.stream().filter(r -> r[0].equals(channelId)).count();
    }

    /** code 100 once the channel has its quota of registrations, else 200. */
    static Object checkNum(Call call) throws Server.Failure {
        JsonObject channel = channel(call);
        boolean full = registered(call, call.param("channel_id")) >= channel.get("quota").getAsLong();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", full ? 100 : 200);
        reply.addProperty("message", full ? "名额已满" : "可参与");
        return reply;
    }

    /** Records the user's phone for the channel while it has room; answers the partner's url. */
    static Object register(Call call) throws Server.Failure {
        JsonObject channel = channel(call);
        if (!call.param("phone").matches("1\\d{10}")) {
            throw new Server.Failure(1001, "手机号格式不正确");
        }
        if (registered(call, call.param("channel_id")) >= channel.get("quota").getAsLong()) {
            throw new Server.Failure(100, "名额已满");
        }
        call.state.registrations.add(new String[]{call.param("channel_id"), call.requireUser().id, call.param("phone")});
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "登记成功");
        reply.addProperty("url", channel.get("url").getAsString());
        return reply;
    }
}
