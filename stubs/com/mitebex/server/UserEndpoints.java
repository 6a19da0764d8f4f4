/*
 * Stand-in for the app's server (part of the local replacement server): the user centre —
 * c=findpage getService, c=account GetUserBalance / WeixinBind /
 * withdraw_deposit, c=invoice userInvoiceList / userInvoiceAddOrEdit / userInvoiceDel.
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class UserEndpoints {
    private static final String[] INVOICE_FIELDS = {"name", "taxId", "address", "phone", "bank_name", "bank_code"};

    private UserEndpoints() {
    }

    static void register(Server server) {
        server.on("findpage", "getService", UserEndpoints::services);
        server.on("account", "GetUserBalance", UserEndpoints::balance);
        server.on("account", "WeixinBind", UserEndpoints::weixinBind);
        server.on("account", "withdraw_deposit", UserEndpoints::withdraw);
        server.on("invoice", "userInvoiceList", UserEndpoints::invoices);
        server.on("invoice", "userInvoiceAddOrEdit", UserEndpoints::saveInvoice);
        server.on("invoice", "userInvoiceDel", UserEndpoints::deleteInvoice);
    }

    /** The session's user, who must be the one the request names in param key. */
    static State.User user(Call call, String key) throws Server.Failure {
        State.User user = call.requireUser();
        if (!user.id.equals(call.param(key))) {
            throw new Server.Failure(403, "用户信息不符");
        }
        return user;
    }

    static JsonObject message(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** The seed's service tiles, icon and link paths made absolute on this server. */
    static Object services(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.state.seed.getAsJsonObject("user").getAsJsonArray("services")) {
            JsonObject tile = element.getAsJsonObject().deepCopy();
            tile.addProperty("img_url", call.url(tile.get("img_url").getAsString()));
            tile.addProperty("link_url", call.url(tile.get("link_url").getAsString()));
            list.add(tile);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** The user's balance in fen (WelfareEndpoints' screen shows it too; withdraw_deposit lowers it). */
    static Object balance(Call call) throws Server.Failure {
        State.User user = user(call, "user_id");
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", user.id);
        reply.addProperty("balance", call.state.balances.getOrDefault(user.id, 0));
        return reply;
    }

    /** Binds the WeChat identity to the user unless another user holds it. */
    static Object weixinBind(Call call) throws Server.Failure {
        State.User user = user(call, "user_id");
        String unionid = call.param("weixin_unionid");
        if (unionid.isEmpty() || call.param("openid").isEmpty()) {
            return message(400, "微信授权信息不完整");
        }
        for (State.User other : call.state.usersByPhone.values()) {
            if (other != user && unionid.equals(other.weixinUnionid)) {
                return message(409, "该微信已绑定其他账号");
            }
        }
        user.weixinUnionid = unionid;
        user.openid = call.param("openid");
        user.weixinName = call.param("weixin_name");
        user.weixinHead = call.param("weixin_head");
        return message(200, "绑定成功");
    }

    /** Pays amount (fen) out of the balance to the bound WeChat account. */
    static Object withdraw(Call call) throws Server.Failure {
        State.User user = user(call, "user_id");
        int amount = call.params.has("amount") ? call.params.get("amount").getAsInt() : 0;
        JsonObject reply = new JsonObject();
        String error;
        synchronized (call.state.balances) {
            int balance = call.state.balances.getOrDefault(user.id, 0);
            if (user.openid.isEmpty()) {
                error = "NO_OPENID";
                reply.addProperty("tips", "请先绑定微信");
            } else if (amount <= 0) {
                error = "PARAM_ERROR";
                reply.addProperty("tips", "提现金额不正确");
            } else if (amount > balance) {
                error = "NOTENOUGH";
                reply.addProperty("tips", "余额不足");
            } else {
                error = "";
                call.state.balances.put(user.id, balance - amount);
                reply.addProperty("tips", String.format("已提现%.2f元到微信零钱", amount / 100.0));
            }
        }
        reply.addProperty("result_code", error.isEmpty() ? "SUCCESS" : "FAIL");
        reply.addProperty("err_code", error);
        return reply;
    }

    static List<JsonObject> invoicesOf(Call call, State.User user) {
        return call.state.invoices.computeIfAbsent(user.id, id -> new CopyOnWriteArrayList<>());
    }

    static Object invoices(Call call) throws Server.Failure {
        JsonArray data = new JsonArray();
        invoicesOf(call, user(call, "user_id")).forEach(data::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "");
        reply.add("data", data);
        return reply;
    }

    /** type "1" adds a title; any other type edits the user's title of the given id. */
    static Object saveInvoice(Call call) throws Server.Failure {
        State.User user = user(call, "user_id");
        if (call.param("name").trim().isEmpty()) {
            return message(400, "发票抬头不能为空");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject invoice;
        if ("1".equals(call.param("type"))) {
            invoice = new JsonObject();
            invoice.addProperty("id", call.state.nextRecordId());
            invoice.addProperty("uid", user.id);
            invoice.addProperty("is_del", "0");
            invoice.addProperty("create_time", now);
            invoicesOf(call, user).add(invoice);
        } else {
            invoice = find(invoicesOf(call, user), "id", call.param("id"));
            if (invoice == null) {
                return message(404, "发票抬头不存在");
            }
        }
        for (String field : INVOICE_FIELDS) {
            invoice.addProperty(field, call.param(field));
        }
        invoice.addProperty("update_time", now);
        return message(200, "1".equals(call.param("type")) ? "添加成功" : "修改成功");
    }

    static Object deleteInvoice(Call call) throws Server.Failure {
        List<JsonObject> list = invoicesOf(call, call.requireUser());
        JsonObject invoice = find(list, "id", call.param("iid"));
        if (invoice == null) {
            return message(404, "发票抬头不存在");
        }
        list.remove(invoice);
        return message(200, "删除成功");
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject item : list) {
            if (item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
