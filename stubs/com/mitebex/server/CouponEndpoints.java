/*
 * Stand-in for the app's server (part of the local replacement server): the coupon and discount
 * card endpoints of c=coupons and c=redeem (GetCouponslistInfo, CdkeyExchangePacket,
 * GetDiscountCardList). Exchange codes are the seed's "coupons"/"cdkeys", each redeemable once.
 * GetDiscountCardList is the name DiscountCardActivity asks for; no first-commit code names the
 * method that answers DiscountCardListBean.
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class CouponEndpoints {

    private CouponEndpoints() {
    }

    static void register(Server server) {
        server.on("coupons", "GetCouponslistInfo", CouponEndpoints::couponList);
        server.on("redeem", "CdkeyExchangePacket", CouponEndpoints::exchange);
        server.on("coupons", "GetDiscountCardList", CouponEndpoints::discountCards);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's coupons by status; a usable coupon past its end time answers as expired (lose). */
    static Object couponList(Call call) throws Server.Failure {
        JsonObject reply = new JsonObject();
        for (String list : new String[]{"normal", "use", "lose", "unclaimed"}) {
            reply.add(list, new JsonArray());
        }
        for (JsonObject coupon : call.state.couponsOf(call.requireUser().id)) {
            String status = coupon.get("status").getAsString();
            boolean expired = now() > coupon.get("effective_end_time").getAsLong();
            String list = "3".equals(status) ? "use" : "4".equals(status) ? "unclaimed" : expired ? "lose" : "normal";
            reply.getAsJsonArray(list).add(coupon);
        }
        return reply;
    }

    /** Redeems a code of the seed once: the user gets its coupon, valid from now for its "days". */
    static Object exchange(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        String cdkey = call.param("cdkey");
        JsonObject template = call.state.seed.getAsJsonObject("coupons").getAsJsonObject("cdkeys").getAsJsonObject(cdkey);
        JsonObject reply = new JsonObject();
        if (template == null) {
            reply.addProperty("code", 404);
            reply.addProperty("message", "兑换码不存在");
        } else if (call.state.redeemedCdkeys.putIfAbsent(cdkey, user.id) != null) {
            reply.addProperty("code", 409);
            reply.addProperty("message", "兑换码已被使用");
        } else {
            JsonObject coupon = template.deepCopy();
            long days = coupon.remove("days").getAsLong();
            coupon.addProperty("uuid", UUID.randomUUID().toString());
            coupon.addProperty("user_id", user.id);
            coupon.addProperty("status", "1");
            coupon.addProperty("create_time", String.valueOf(now()));
            coupon.addProperty("effective_start_time", String.valueOf(now()));
            coupon.addProperty("effective_end_time", String.valueOf(now() + days * 86400));
            call.state.couponsOf(user.id).add(coupon);
            reply.addProperty("code", 200);
            reply.addProperty("message", "兑换成功");
        }
        return reply;
    }

    /** The user's discount cards: usable while in their time and uses left, else dated. */
    static Object discountCards(Call call) throws Server.Failure {
        JsonObject reply = new JsonObject();
        reply.add("usable", new JsonArray());
        reply.add("dated", new JsonArray());
        for (JsonObject card : call.state.discountCardsOf(call.requireUser().id)) {
            boolean usable = now() <= card.get("end_time").getAsLong()
                    && card.get("oil_times").getAsInt() < card.get("limit_num").getAsInt();
            reply.getAsJsonArray(usable ? "usable" : "dated").add(card);
        }
        return reply;
    }
}
