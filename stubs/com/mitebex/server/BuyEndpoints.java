/*
 * Stand-in for the app's server (part of the local replacement server): buying fuel at a station
 * (c=oilmoney getShopMoneyList, getOliGunInfo; c=coupons GetVipCardInfo, GetCouponsUsable; c=order
 * getAppLastOrder, order, getOrderInfo). Stations (with their amounts and pumps) and prices are
 * StationEndpoints' seed "stations"; the payment window and the reward coupon are seed data ("buy");
 * cards, coupons and orders live in State. The server prices each
 * order itself from the card or coupon the app names. An Alipay order string carries this server's
 * notify address (NOTIFY_PATH): the payment service's notice there (out_trade_no, total_amount)
 * pays an unpaid order within the payment window (coupon used, reward coupon granted). Asked for
 * after the window, an unpaid order with a payment opened (by order, or OrderEndpoints' pay) is
 * closed; until then it stays unpaid.
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

final class BuyEndpoints {
    static final int ORDER_OK = 10000;
    /** Where the payment service sends its payment notice (a form: out_trade_no, total_amount). */
    static final String NOTIFY_PATH = "/alipay/notify";

    private BuyEndpoints() {
    }

    static void register(Server server) {
        server.on("oilmoney", "getShopMoneyList", BuyEndpoints::shopMoneyList);
        server.on("oilmoney", "getOliGunInfo", BuyEndpoints::oilGunInfo);
        server.on("coupons", "GetVipCardInfo", BuyEndpoints::vipCardInfo);
        server.on("coupons", "GetCouponsUsable", BuyEndpoints::couponsUsable);
        server.on("order", "getAppLastOrder", BuyEndpoints::lastOrder);
        server.on("order", "order", BuyEndpoints::order);
        server.on("order", "getOrderInfo", BuyEndpoints::orderInfo);
        server.context(NOTIFY_PATH, exchange -> {
            notice(server.state, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "success".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    private static JsonObject buy(State state) {
        return state.seed.getAsJsonObject("buy");
    }

    /** The pumps of a grade at the station, or null when it has none. */
    private static JsonElement guns(JsonObject station, String typeId) {
        JsonObject guns = station.getAsJsonObject("guns");
        return guns == null ? null : guns.get(typeId);
    }

    private static State.User userById(Call call, String id) throws Server.Failure {
        for (State.User user : call.state.usersByPhone.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return call.requireUser();
    }

    static Object shopMoneyList(Call call) throws Server.Failure {
        JsonObject reply = new JsonObject();
        reply.add("data", StationEndpoints.station(call, call.param("shop_uuid"), null).get("money"));
        return reply;
    }

    /** The pumps of a grade at the station; none for a grade it has no pump for. */
    static Object oilGunInfo(Call call) throws Server.Failure {
        JsonElement guns = guns(StationEndpoints.station(call, null, call.param("shop_id")), call.param("type_id"));
        JsonArray data = new JsonArray();
        if (guns != null && guns.getAsJsonArray().size() > 0) {
            JsonObject entry = new JsonObject();
            entry.add("oil_gun", guns);
            data.add(entry);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }

    private static boolean cardFits(State.Card card, String shopId, double money) {
        long now = System.currentTimeMillis() / 1000;
        return (card.shopId.isEmpty() || card.shopId.equals(shopId)) && money >= card.minMoney && money <= card.maxMoney
                && card.start <= now && now <= card.end && card.oilTimes < card.limitNum;
    }

    /** A card as GetVipCardInfo and GetDiscountCardList answer it. */
    static JsonObject card(State.Card card) {
        JsonObject out = new JsonObject();
        out.addProperty("id", card.id);
        out.addProperty("vip", card.vip);
        out.addProperty("message", card.message);
        out.addProperty("fees", card.fees);
        out.addProperty("discount", card.discount);
        out.addProperty("card_discount", card.cardDiscount);
        out.addProperty("card_name", card.cardName);
        out.addProperty("min_money", number(card.minMoney));
        out.addProperty("max_money", card.maxMoney == Double.MAX_VALUE ? "" : number(card.maxMoney));
        out.addProperty("shop_id", card.shopId);
        out.addProperty("belong_name", card.belongName);
        out.addProperty("start_time", String.valueOf(card.start));
        out.addProperty("end_time", String.valueOf(card.end));
        out.addProperty("oil_times", card.oilTimes);
        out.addProperty("limit_num", card.limitNum);
        return out;
    }

    /** The user's cards usable for money at the shop, as an array. */
    static Object vipCardInfo(Call call) throws Server.Failure {
        double money = Double.parseDouble(call.param("money"));
        JsonArray list = new JsonArray();
        for (State.Card card : call.state.listOf(call.state.cards, userById(call, call.param("user_id")).id)) {
            if (cardFits(card, call.param("shop_id"), money)) {
                list.add(card(card));
            }
        }
        return list;
    }

    /** How much more than money the coupon needs (0 when usable; -1 when money is over its maximum). */
    private static double shortOf(State.Coupon coupon, double money) {
        if (money < coupon.limitMoney) {
            return coupon.limitMoney - money;
        }
        return "2".equals(coupon.useType) && money > coupon.maxMoney ? -1 : 0;
    }

    private static boolean couponOpen(State.Coupon coupon, String shopId) {
        long now = System.currentTimeMillis() / 1000;
        return "normal".equals(coupon.status) && coupon.start <= now && now <= coupon.end
                && (coupon.belong.isEmpty() || coupon.belong.equals(shopId));
    }

    static JsonObject coupon(State.Coupon coupon) {
        JsonObject out = new JsonObject();
        out.addProperty("id", coupon.id);
        out.addProperty("uuid", coupon.uuid);
        out.addProperty("coupons_id", coupon.couponsId);
        out.addProperty("coupons_name", coupon.name);
        out.addProperty("coupons_value", number(coupon.value));
        out.addProperty("use_type", coupon.useType);
        out.addProperty("limit_money", number(coupon.limitMoney));
        out.addProperty("max_money", number(coupon.maxMoney));
        out.addProperty("belong", coupon.belong);
        out.addProperty("belong_type", coupon.belongType);
        out.addProperty("coupons_type", coupon.couponsType);
        out.addProperty("type", coupon.type);
        out.addProperty("min_money", number(coupon.minMoney));
        out.addProperty("status", "used".equals(coupon.status) ? "3" : "unclaimed".equals(coupon.status) ? "4" : "1");
        out.addProperty("effective_start_time", String.valueOf(coupon.start));
        out.addProperty("effective_end_time", String.valueOf(coupon.end));
        out.addProperty("create_time", String.valueOf(coupon.start));
        out.addProperty("tips", coupon.tips);
        return out;
    }

    /** The user's open coupons for the shop, split into usable and not usable for money. */
    static Object couponsUsable(Call call) throws Server.Failure {
        State.User user = userById(call, call.param("user_id"));
        double money = Double.parseDouble(call.param("money"));
        JsonArray usable = new JsonArray();
        JsonArray notAvailable = new JsonArray();
        for (State.Coupon coupon : call.state.listOf(call.state.coupons, user.id)) {
            if (couponOpen(coupon, call.param("shop_id"))) {
                JsonObject out = coupon(coupon);
                out.addProperty("user_id", user.id);
                double missing = shortOf(coupon, money);
                if (missing == 0) {
                    usable.add(out);
                } else {
                    out.addProperty("difference", missing > 0 ? number(missing) : "");
                    out.addProperty("get_status", "1");
                    out.addProperty("platform", "");
                    notAvailable.add(out);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("usable", usable);
        reply.add("notAvailable", notAvailable);
        return reply;
    }

    /** The user's last order at the station: oil_status 0 none, 1 paid (refuelling), 2 unpaid. */
    static Object lastOrder(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        JsonObject reply = new JsonObject();
        reply.addProperty("car_number", "");
        reply.addProperty("oil_name", "");
        reply.addProperty("oil_status", 0);
        reply.addProperty("type_id", 0);
        for (State.OilOrder order : call.state.orders) {
            if (order.phone.equals(user.phone) && order.shopUuid.equals(call.param("shop_uuid"))) {
                reply.addProperty("car_number", order.carNumber);
                reply.addProperty("oil_name", order.oilName);
                reply.addProperty("oil_status", "1".equals(order.status) ? 1 : "0".equals(order.status) ? 2 : 0);
                reply.addProperty("type_id", Integer.parseInt(order.typeId));
                break;
            }
        }
        return reply;
    }

    static JsonObject orderReply(int code, Object message, String channel, String number) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("message", message instanceof JsonElement ? (JsonElement) message : new JsonPrimitive(String.valueOf(message)));
        reply.addProperty("pay_channel", channel);
        JsonObject data = new JsonObject();
        data.addProperty("order_num", number);
        reply.add("data", data);
        return reply;
    }

    /**
     * Creates an unpaid order for the session user: checks station, grade, pump, car and amount,
     * prices it from the named card (vip_id/card_id) or coupon (packet_id + uuid, then reserved),
     * and answers the pay channel's order: Alipay's order string, or WeChat's signed request.
     */
    static Object order(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        String channel = call.param("pay_channel");
        JsonObject station = StationEndpoints.station(call, call.param("shop_uuid"), null);
        State.OilOrder order = new State.OilOrder();
        for (JsonElement price : StationEndpoints.prices(call, station)) {
            if (price.getAsJsonObject().get("type_id").getAsString().equals(call.param("type_id"))) {
                order.oilName = price.getAsJsonObject().get("oil_name").getAsString();
            }
        }
        JsonElement guns = guns(station, call.param("type_id"));
        double money = call.param("order_money").isEmpty() ? 0 : Double.parseDouble(call.param("order_money"));
        String refusal = order.oilName == null ? "请选择油品"
                : guns != null && guns.getAsJsonArray().size() > 0 && !guns.getAsJsonArray().contains(new JsonPrimitive(call.param("oil_gun"))) ? "请选择油枪"
                : call.param("car_number").isEmpty() ? "请完善车辆信息"
                : money < 10 ? "加油金额不能少于10元"
                : !channel.equals("ali_pay") && !channel.equals("wx_app_pay") ? "请选择支付方式" : null;
        double after = money;
        String cardId = call.param("card_id"), vipId = call.param("vip_id");
        if (refusal == null && !(cardId.isEmpty() && vipId.isEmpty())) {
            for (State.Card card : call.state.listOf(call.state.cards, user.id)) {
                if (card.id.equals(cardId) && card.vip.equals(vipId) && cardFits(card, station.get("id").getAsString(), money)) {
                    order.card = card;
                }
            }
            if (order.card == null) {
                refusal = "会员卡不可用";
            } else {
                after = !order.card.cardDiscount.isEmpty() ? Double.parseDouble(order.card.cardDiscount) * money / 10
                        : Double.parseDouble(order.card.discount) * money / 10 + Double.parseDouble(order.card.fees);
            }
        } else if (refusal == null && !call.param("packet_id").isEmpty()) {
            for (State.Coupon coupon : call.state.listOf(call.state.coupons, user.id)) {
                if (coupon.couponsId.equals(call.param("packet_id")) && coupon.uuid.equals(call.param("uuid"))
                        && couponOpen(coupon, station.get("id").getAsString()) && shortOf(coupon, money) == 0) {
                    order.coupon = coupon;
                }
            }
            if (order.coupon == null) {
                refusal = "优惠券不可用";
            } else {
                after = money - order.coupon.value;
            }
        }
        if (refusal != null) {
            return orderReply(10001, refusal, channel, "");
        }
        if (order.coupon != null) {
            order.coupon.status = "reserved";
        }
        order.number = call.state.nextOrderNumber();
        order.phone = user.phone;
        order.shopUuid = station.get("uuid").getAsString();
        order.shopId = station.get("id").getAsString();
        order.shopName = station.get("name").getAsString();
        order.carNumber = call.param("car_number");
        order.typeId = call.param("type_id");
        order.oilGun = call.param("oil_gun");
        order.payChannel = channel;
        order.before = money;
        order.after = Math.max(0, Math.round(after * 100) / 100.0);
        call.state.orders.add(0, order);
        return payment(order, call.url(NOTIFY_PATH));
    }

    /**
     * Opens the payment of order on its pay channel: Alipay's order string with the address of
     * the payment notice, or WeChat's signed request.
     */
    static JsonObject payment(State.OilOrder order, String notifyUrl) {
        String channel = order.payChannel;
        if (channel.equals("ali_pay")) {
            return orderReply(ORDER_OK, "out_trade_no=" + order.number + "&total_amount=" + amount(order)
                    + "&subject=" + order.shopName + order.oilName + "&notify_url=" + notifyUrl, channel, order.number);
        }
        JsonObject request = new JsonObject();
        request.addProperty("partnerid", "mitebex");
        request.addProperty("prepayid", "wx" + order.number);
        request.addProperty("package", "Sign=WXPay");
        request.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        request.addProperty("timestamp", String.valueOf(order.created / 1000));
        StringBuilder signed = new StringBuilder();
        for (String key : new String[]{"noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            signed.append(key).append('=').append(request.get(key).getAsString()).append('&');
        }
        request.addProperty("sign", md5(signed.append("total_fee=").append(order.after).toString()));
        return orderReply(ORDER_OK, request, channel, order.number);
    }

    /**
     * One order of the session user. An unpaid one with a payment opened and its payment window
     * passed is closed first (its coupon released).
     */
    static Object orderInfo(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        State.OilOrder order = null;
        for (State.OilOrder each : call.state.orders) {
            if (call.param("order_number").equals(each.number) && each.phone.equals(user.phone)) {
                order = each;
            }
        }
        if (order == null) {
            throw new Server.Failure(404, "订单不存在");
        }
        synchronized (order) {
            if ("0".equals(order.status) && !order.payChannel.isEmpty() && windowPassed(call.state, order)) {
                order.status = "4";
                if (order.coupon != null) {
                    order.coupon.status = "normal";
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("info", info(order, user.id));
        reply.add("packet_info", order.reward != null && "1".equals(call.param("get_packet")) ? coupon(order.reward) : JsonNull.INSTANCE);
        reply.add("card_info", JsonNull.INSTANCE);
        return reply;
    }

    /** An order as getOrderInfo's info and appUserOrderList's rows show it (oil_gun -1: unknown). */
    static JsonObject info(State.OilOrder order, String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("id", order.number);
        info.addProperty("order_number", order.number);
        info.addProperty("user_id", userId);
        info.addProperty("vip_card_id", order.card == null ? "" : order.card.id + order.card.vip);
        info.addProperty("car_number", order.carNumber);
        info.addProperty("oil_number", order.oilName);
        info.addProperty("shop_id", order.shopId);
        info.addProperty("shop_name", order.shopName);
        info.addProperty("name", order.shopName);
        info.addProperty("oil_gun", order.oilGun.isEmpty() ? -1 : Integer.parseInt(order.oilGun));
        info.addProperty("discount_before_amount", number(order.before));
        info.addProperty("discount_after_amount", number(order.after));
        info.addProperty("discount_money", number(order.before - order.after));
        info.addProperty("transact_card_money", "0");
        info.addProperty("status", order.status);
        info.addProperty("pay_time", order.payTime);
        info.addProperty("active_status", order.reward == null ? 0 : 1);
        return info;
    }

    private static String amount(State.OilOrder order) {
        return String.format(Locale.ROOT, "%.2f", order.after);
    }

    private static boolean windowPassed(State state, State.OilOrder order) {
        return System.currentTimeMillis() - order.created > buy(state).get("payWindowMinutes").getAsLong() * 60000;
    }

    /**
     * The payment service's notice: an unpaid Alipay order of that number and amount, within its
     * payment window, becomes paid (its coupon used, the reward coupon granted when the paid amount
     * reaches the seed's minimum).
     */
    static void notice(State state, String form) {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        for (State.OilOrder order : state.orders) {
            synchronized (order) {
                if (order.number.equals(fields.get("out_trade_no")) && amount(order).equals(fields.get("total_amount"))
                        && "0".equals(order.status) && "ali_pay".equals(order.payChannel) && !windowPassed(state, order)) {
                    pay(state, order, state.usersByPhone.get(order.phone).id);
                }
            }
        }
    }

    private static void pay(State state, State.OilOrder order, String userId) {
        long now = System.currentTimeMillis();
        order.status = "1";
        order.payTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now));
        if (order.coupon != null) {
            order.coupon.status = "used";
        }
        JsonObject reward = buy(state).getAsJsonObject("reward");
        if (order.after >= reward.get("min_paid").getAsDouble()) {
            State.Coupon coupon = new State.Coupon();
            coupon.id = order.number;
            coupon.uuid = UUID.randomUUID().toString();
            coupon.couponsId = reward.get("coupons_id").getAsString();
            coupon.name = reward.get("coupons_name").getAsString();
            coupon.value = reward.get("coupons_value").getAsDouble();
            coupon.limitMoney = reward.get("limit_money").getAsDouble();
            coupon.useType = reward.get("use_type").getAsString();
            coupon.start = now / 1000;
            coupon.end = coupon.start + reward.get("days").getAsLong() * 86400;
            state.listOf(state.coupons, userId).add(coupon);
            order.reward = coupon;
        }
    }

    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
