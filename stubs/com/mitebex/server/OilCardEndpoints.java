/*
 * Stand-in for the app's server (part of the local replacement server): the oil-card endpoints.
 * c=oilcard (getOilCardList, getOilCardInfo, bindCard: the user's cards, looked up in the seed's
 * card registry), c=conductcard (handleCard, getOrderList, checkOrder, back: applications for a
 * new card and paying their fee), c=product getNewProductList, c=order appOrder and c=pay back
 * (topping a card up: a State.RechargeOrder in rechargeOrders, which OrderEndpoints' getOrderList reads).
 * A payment counts as paid only when the app reports Alipay's "9000" together with the very order
 * string this server issued for the order (what the Alipay SDK hands back as result).
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class OilCardEndpoints {
    private static final int PAGE_SIZE = 10;

    private OilCardEndpoints() {
    }

    static void register(Server server) {
        server.on("oilcard", "getOilCardList", OilCardEndpoints::cardList);
        server.on("oilcard", "getOilCardInfo", OilCardEndpoints::cardInfo);
        server.on("oilcard", "bindCard", OilCardEndpoints::bindCard);
        server.on("conductcard", "handleCard", OilCardEndpoints::handleCard);
        server.on("conductcard", "getOrderList", OilCardEndpoints::applications);
        server.on("conductcard", "checkOrder", OilCardEndpoints::checkOrder);
        server.on("conductcard", "back", OilCardEndpoints::applicationPaid);
        server.on("product", "getNewProductList", OilCardEndpoints::products);
        server.on("order", "appOrder", OilCardEndpoints::appOrder);
        server.on("pay", "back", OilCardEndpoints::topUpPaid);
    }

    private static JsonObject seed(Call call) {
        return call.state.seed.getAsJsonObject("oilCard");
    }

    /** The holder of a well-formed card number in the registry (19 digits from 1, 16 from 9). */
    private static String holder(Call call, String card) throws Server.Failure {
        JsonElement name = seed(call).getAsJsonObject("holders").get(card);
        if (!card.matches("1\\d{18}|9\\d{15}") || name == null) {
            throw new Server.Failure(2001, "未查到该油卡信息");
        }
        return name.getAsString();
    }

    /** The user's bound cards with their holders, in the order bound. */
    static Object cardList(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        JsonArray list = new JsonArray();
        for (String card : call.state.boundCards.getOrDefault(user.id, new CopyOnWriteArrayList<>())) {
            JsonObject row = new JsonObject();
            row.addProperty("name", holder(call, card));
            row.addProperty("oil_card_number", card);
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    static Object cardInfo(Call call) throws Server.Failure {
        call.requireUser();
        JsonObject reply = new JsonObject();
        reply.addProperty("username", holder(call, call.param("oil_card")));
        return reply;
    }

    /** Adds a registered card to the user's cards, once. */
    static Object bindCard(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        String card = call.param("oil_card");
        holder(call, card);
        List<String> cards = call.state.boundCards.computeIfAbsent(user.id, id -> new CopyOnWriteArrayList<>());
        if (cards.contains(card)) {
            throw new Server.Failure(2002, "该油卡已绑定");
        }
        cards.add(card);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 10000);
        reply.addProperty("message", "绑卡成功");
        return reply;
    }

    /** Records an unpaid application with both ID photos; answers its order number, fee and time. */
    static Object handleCard(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        for (String key : new String[]{"user_name", "user_phone", "id_address", "id_number", "collect_address", "collect_street"}) {
            if (call.param(key).trim().isEmpty()) {
                throw new Server.Failure(3001, "请填写完整的办卡信息");
            }
        }
        JsonObject application = new JsonObject();
        for (String key : new String[]{"front_img", "back_img"}) {
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(call.param(key));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length == 0) {
                throw new Server.Failure(3002, "请上传身份证正反面照片");
            }
            application.addProperty(key + "_bytes", photo.length);
        }
        for (String key : new String[]{"user_name", "user_phone", "id_address", "id_number", "collect_address", "collect_street"}) {
            application.addProperty(key, call.param(key));
        }
        application.addProperty("user_id", user.id);
        application.addProperty("order_number", call.state.nextOrderNumber("C"));
        application.addProperty("order_ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        application.addProperty("pay_amount", seed(call).get("applicationFee").getAsString());
        application.addProperty("status", "0");
        application.addProperty("is_push_email", "0");
        for (String key : new String[]{"post_company", "post_number", "card_id", "card_number", "remark"}) {
            application.addProperty(key, "");
        }
        call.state.cardApplications.add(application);
        JsonObject data = new JsonObject();
        data.addProperty("order_num", application.get("order_number").getAsString());
        data.addProperty("pay_amount", application.get("pay_amount").getAsString());
        data.addProperty("order_ctime", application.get("order_ctime").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "提交成功");
        reply.add("data", data);
        return reply;
    }

    private static List<JsonObject> mine(List<JsonObject> orders, State.User user) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("user_id").getAsString().equals(user.id)) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** The user's applications, newest first, page `pages` (from 1) of 10. */
    static Object applications(Call call) throws Server.Failure {
        List<JsonObject> all = mine(call.state.cardApplications, call.requireUser());
        int page = Math.max(1, call.param("pages").isEmpty() ? 1 : (int) Double.parseDouble(call.param("pages")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.remove("front_img_bytes");
            row.remove("back_img_bytes");
            row.remove("order_string");
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private static JsonObject find(List<JsonObject> orders, State.User user, String orderNumber) throws Server.Failure {
        for (JsonObject order : mine(orders, user)) {
            if (order.get("order_number").getAsString().equals(orderNumber)) {
                return order;
            }
        }
        throw new Server.Failure(4004, "订单不存在");
    }

    /** The Alipay order string of an order (kept, so the paid report can be checked against it). */
    private static String orderString(JsonObject order, String amount, String subject) {
        String text = orderString(order.get("order_number").getAsString(), amount, subject);
        order.addProperty("order_string", text);
        return text;
    }

    private static String orderString(String number, String amount, String subject) {
        // Unlike a real Alipay app-pay order string, which carries app_id, method, biz_content and
        // a sign made with the merchant key, this one is a bare query of out_trade_no,
        // total_amount, subject and a random nonce, with no signature.
        return "out_trade_no=" + number + "&total_amount=" + amount + "&subject=" + subject
                + "&nonce=" + UUID.randomUUID().toString().replace("-", "");
    }

    /** The out_trade_no in a pay report's result, or null. */
    private static String tradeNumber(Call call) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no=([^&]+)").matcher(call.param("result"));
        return m.find() ? m.group(1) : null;
    }

    /** The order of a pay report: by the out_trade_no in result, else by memo, else the latest unpaid. */
    private static JsonObject reported(Call call, List<JsonObject> orders, String unpaid) throws Server.Failure {
        State.User user = call.requireUser();
        if (tradeNumber(call) != null) {
            return find(orders, user, tradeNumber(call));
        }
        for (JsonObject order : mine(orders, user)) {
            if (order.get("order_number").getAsString().equals(call.param("memo"))
                    || order.get("status").getAsString().equals(unpaid)) {
                return order;
            }
        }
        throw new Server.Failure(4004, "订单不存在");
    }

    private static boolean paid(Call call, JsonObject order) {
        // In the Alipay SDK a successful result is a signed JSON response
        // (alipay_trade_app_pay_response plus sign), not the order string sent. This check instead
        // counts an order as paid only when result equals the stored order string and resultStatus
        // is "9000".
        return "9000".equals(call.param("resultStatus")) && order.has("order_string")
                && order.get("order_string").getAsString().equals(call.param("result"));
    }

    /** Alipay order string for an unpaid ("0") or failed ("2") application; its status as it is. */
    static Object checkOrder(Call call) throws Server.Failure {
        JsonObject order = find(call.state.cardApplications, call.requireUser(), call.param("order_number"));
        String status = order.get("status").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("order_number", order.get("order_number").getAsString());
        data.addProperty("status", status);
        data.addProperty("response", "0".equals(status) || "2".equals(status)
                ? orderString(order, order.get("pay_amount").getAsString(), "油卡办理") : "");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "0".equals(status) || "2".equals(status) ? "待支付" : "订单已支付或已关闭");
        reply.add("data", data);
        return reply;
    }

    /** The application's fee paid ("1") or failed ("2"), with the tips the result screen shows. */
    static Object applicationPaid(Call call) throws Server.Failure {
        JsonObject order = reported(call, call.state.cardApplications, "0");
        boolean paid = paid(call, order);
        order.addProperty("status", paid ? "1" : "2");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", paid ? 1 : 0);
        reply.addProperty("tips", paid ? "支付成功，油卡将在审核后邮寄到" + order.get("collect_address").getAsString()
                + order.get("collect_street").getAsString() : "支付未成功，可在办卡记录中重新支付");
        return reply;
    }

    private static JsonArray products(Call call, String belong) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement element : seed(call).getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("belong").getAsString().equals(belong)) {
                list.add(element.getAsJsonObject());
            }
        }
        list.sort(java.util.Comparator.comparingInt(p -> Integer.parseInt(p.get("sort").getAsString())));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The top-up products of a card kind (belong "1" / "2"), by sort. */
    static Object products(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("list", products(call, call.param("belong")));
        return reply;
    }

    /** A pending top-up of one of the user's cards by a product of its kind; answers what the pay SDK needs. */
    static Object appOrder(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        String card = call.param("oil_card");
        if (!call.state.boundCards.getOrDefault(user.id, new CopyOnWriteArrayList<>()).contains(card)) {
            throw new Server.Failure(5001, "请先绑定该油卡");
        }
        JsonObject product = null;
        for (JsonElement element : products(call, card.startsWith("1") ? "1" : "2")) {
            if (element.getAsJsonObject().get("product_id").getAsString().equals(call.param("product_id"))) {
                product = element.getAsJsonObject();
            }
        }
        if (product == null || !product.get("name").getAsString().equals(call.param("money"))) {
            throw new Server.Failure(5002, "充值产品不存在");
        }
        State.RechargeOrder order = new State.RechargeOrder();
        order.phone = user.phone;
        order.id = order.order_number = call.state.nextOrderNumber("R");
        order.card_number = card;
        order.productId = product.get("product_id").getAsString();
        order.product_name = order.discount_before_amount = order.successPrice = product.get("name").getAsString();
        order.discount_after_amount = product.get("discount_money").getAsString();
        order.discount_money = BuyEndpoints.number(Double.parseDouble(order.discount_before_amount) - Double.parseDouble(order.discount_after_amount));
        order.count = order.total_time = "1";
        order.payChannel = call.param("pay_channel");
        order.status = "0";
        order.ctime = order.utime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject reply = new JsonObject();
        if ("wx_app_pay".equals(call.param("pay_channel"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("partnerid", "mitebex");
            // WeChat Pay issues prepayid from its unified order call, but here it is just "wx"
            // followed by this server's own order number.
            wx.addProperty("prepayid", "wx" + order.order_number);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay computes the app's PayReq sign over the sorted appid, partnerid,
            // prepayid, noncestr, timestamp and package with the merchant key. Here it is the hex
            // Java hashCode of the JSON built so far, and the reply has no appid field.
            wx.addProperty("sign", Integer.toHexString(wx.toString().hashCode()));
            reply.add("message", wx);
        } else {
            order.orderString = orderString(order.order_number, order.discount_after_amount, "油卡充值" + card);
            reply.addProperty("message", order.orderString);
        }
        call.state.rechargeOrders.add(0, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_num", order.order_number);
        reply.addProperty("code", 10000);
        reply.add("data", data);
        return reply;
    }

    /**
     * The top-up paid ("1", status 1) or failed ("2", status 0): the user's order of the
     * out_trade_no in result, else of memo, else the latest unpaid.
     */
    static Object topUpPaid(Call call) throws Server.Failure {
        String phone = call.requireUser().phone;
        String number = tradeNumber(call);
        State.RechargeOrder order = null;
        for (State.RechargeOrder each : call.state.rechargeOrders) {
            if (order == null && each.phone.equals(phone) && (number != null ? each.order_number.equals(number)
                    : each.order_number.equals(call.param("memo")) || "0".equals(each.status))) {
                order = each;
            }
        }
        if (order == null) {
            throw new Server.Failure(4004, "订单不存在");
        }
        // As with applications, paid means the reported result equals the order string kept by
        // appOrder. A WeChat top-up never stores one, so it always ends as failed ("2") here, with
        // no signed notify checked.
        boolean paid = "9000".equals(call.param("resultStatus")) && call.param("result").equals(order.orderString);
        order.status = paid ? "1" : "2";
        JsonObject reply = new JsonObject();
        reply.addProperty("status", paid ? 1 : 0);
        return reply;
    }

}
