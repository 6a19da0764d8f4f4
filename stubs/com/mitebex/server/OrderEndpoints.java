/*
 * Stand-in for the app's server (part of the local replacement server): the user's orders.
 * Fuel orders (admin c=order appUserOrderList; c=pay pay, closeOrder; getOrderInfo is BuyEndpoints'), card top-up
 * orders (pro c=order getOrderList: the seed's and those of OilCardEndpoints' appOrder) and the share texts (c=share getShareInfo). Seed orders come
 * from seed.json "orders" (fuel / recharge, each keyed by the owner's phone), share texts from "share".
 */
package com.mitebex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OrderEndpoints {
    /** Orders per page of both lists. */
    static final int PAGE_SIZE = 10;
    private static final Gson GSON = new Gson();

    private OrderEndpoints() {
    }

    static void register(Server server) {
        JsonObject seed = server.state.seed.getAsJsonObject("orders");
        for (Map.Entry<String, JsonElement> owner : seed.getAsJsonObject("fuel").entrySet()) {
            for (JsonElement element : owner.getValue().getAsJsonArray()) {
                State.OilOrder order = GSON.fromJson(element, State.OilOrder.class);
                order.phone = owner.getKey();
                server.state.orders.add(order);
            }
        }
        for (Map.Entry<String, JsonElement> owner : seed.getAsJsonObject("recharge").entrySet()) {
            for (JsonElement element : owner.getValue().getAsJsonArray()) {
                State.RechargeOrder order = GSON.fromJson(element, State.RechargeOrder.class);
                order.phone = owner.getKey();
                server.state.rechargeOrders.add(order);
            }
        }
        server.on("order", "appUserOrderList", OrderEndpoints::fuelOrders);
        server.on("order", "getOrderList", OrderEndpoints::rechargeOrders);
        server.on("pay", "pay", OrderEndpoints::pay);
        server.on("pay", "closeOrder", OrderEndpoints::closeOrder);
        server.on("share", "getShareInfo", OrderEndpoints::shareInfo);
    }

    /** One page (from 1) of the session user's fuel orders, newest first. */
    static Object fuelOrders(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        List<JsonObject> mine = new ArrayList<>();
        for (State.OilOrder order : call.state.orders) {
            if (order.phone.equals(user.phone)) {
                mine.add(BuyEndpoints.info(order, user.id));
            }
        }
        return page(mine, call.param("page"));
    }

    /** One page (pages, from 1) of the session user's top-up orders, newest first. */
    static Object rechargeOrders(Call call) throws Server.Failure {
        String phone = call.requireUser().phone;
        List<State.RechargeOrder> mine = new ArrayList<>();
        for (State.RechargeOrder order : call.state.rechargeOrders) {
            if (order.phone.equals(phone)) {
                mine.add(order);
            }
        }
        return page(mine, call.param("pages"));
    }

    private static JsonObject page(List<?> orders, String page) {
        int from = (Math.max(1, Integer.parseInt(page)) - 1) * PAGE_SIZE;
        JsonObject reply = new JsonObject();
        reply.add("list", GSON.toJsonTree(orders.subList(Math.min(from, orders.size()), Math.min(from + PAGE_SIZE, orders.size()))));
        return reply;
    }

    /** The session user's fuel order of order_number; failure 404 when there is none. */
    private static State.OilOrder own(Call call) throws Server.Failure {
        String phone = call.requireUser().phone;
        for (State.OilOrder order : call.state.orders) {
            if (order.phone.equals(phone) && order.number.equals(call.param("order_number"))) {
                return order;
            }
        }
        throw new Server.Failure(404, "订单不存在");
    }

    /**
     * Opens a payment of an unpaid order on pay_channel: the Alipay order string, or the WeChat
     * pay request fields. An order not unpaid answers code 10001 with its reason.
     */
    static Object pay(Call call) throws Server.Failure {
        State.OilOrder order = own(call);
        String channel = call.param("pay_channel");
        if (!"0".equals(order.status)) {
            return BuyEndpoints.orderReply(10001, "订单不是待支付状态", channel, order.number);
        }
        order.payChannel = channel;
        return BuyEndpoints.payment(order, call.url(BuyEndpoints.NOTIFY_PATH));
    }

    /** Closes an unpaid order of the session user: status 200, else 400 with the reason. */
    static Object closeOrder(Call call) throws Server.Failure {
        State.OilOrder order = own(call);
        JsonObject reply = new JsonObject();
        if ("0".equals(order.status)) {
            order.status = "4";
            reply.addProperty("status", 200);
        } else {
            reply.addProperty("status", 400);
            reply.addProperty("message", "订单不是待支付状态");
        }
        return reply;
    }

    /** The seed's share text of position (1 paid fuel order, 2 card top-up); code 404 without one. */
    static Object shareInfo(Call call) {
        JsonElement share = call.state.seed.getAsJsonObject("share").get(call.param("position"));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", share == null ? 404 : 200);
        reply.addProperty("message", share == null ? "暂无分享" : "");
        if (share != null) {
            JsonObject result = share.deepCopy().getAsJsonObject();
            result.addProperty("picture", call.url(result.get("picture").getAsString()));
            result.addProperty("position", call.param("position"));
            reply.add("result", result);
        }
        return reply;
    }
}
