/*
 * Stand-in for the app's server (part of the local replacement server): the coupon and discount
 * card endpoints of c=coupons and c=redeem (GetCouponslistInfo, CdkeyExchangePacket,
 * GetDiscountCardList) over State's coupons and cards, the ones BuyEndpoints prices orders with.
 * Exchange codes are the seed's "coupons"/"cdkeys", each redeemable once.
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
        for (State.Coupon coupon : call.state.listOf(call.state.coupons, call.requireUser().id)) {
            String list = "used".equals(coupon.status) ? "use" : "unclaimed".equals(coupon.status) ? "unclaimed"
                    : now() > coupon.end ? "lose" : "normal";
            reply.getAsJsonArray(list).add(BuyEndpoints.coupon(coupon));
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
            State.Coupon coupon = new State.Coupon();
            coupon.id = cdkey;
            coupon.uuid = UUID.randomUUID().toString();
            coupon.couponsId = template.get("coupons_id").getAsString();
            coupon.name = template.get("coupons_name").getAsString();
            coupon.couponsType = template.get("coupons_type").getAsString();
            coupon.value = template.get("coupons_value").getAsDouble();
            coupon.minMoney = template.get("min_money").getAsDouble();
            coupon.maxMoney = template.get("max_money").getAsDouble();
            coupon.limitMoney = template.get("limit_money").getAsDouble();
            coupon.tips = template.get("tips").getAsString();
            coupon.belongType = template.get("belong_type").getAsString();
            coupon.useType = template.get("use_type").getAsString();
            coupon.type = template.get("type").getAsString();
            coupon.start = now();
            coupon.end = now() + template.get("days").getAsLong() * 86400;
            call.state.listOf(call.state.coupons, user.id).add(coupon);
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
        for (State.Card card : call.state.listOf(call.state.cards, call.requireUser().id)) {
            boolean usable = now() <= card.end && card.oilTimes < card.limitNum;
            reply.getAsJsonArray(usable ? "usable" : "dated").add(BuyEndpoints.card(card));
        }
        return reply;
    }
}
