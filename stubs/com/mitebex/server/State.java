/*
 * Stand-in for the app's server (part of the local replacement server): its data, in memory.
 * seed is the read-only data of seed.json; each area adds the fields it keeps here.
 */
package com.mitebex.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class State {

    public static class User {
        public String id;
        public String phone;
        public String token;
        public String inviteCode;
        public String weixinUnionid = "";
        public String weixinName = "";
        public String weixinHead = "";
        public String openid = "";
    }

    /** A sent SMS code; key is what messageAuth hands the app, used once by signin. */
    public static class Sms {
        public final String phone;
        public final String key;
        public final String code;
        public boolean used;

        Sms(String phone, String key, String code) {
            this.phone = phone;
            this.key = key;
            this.code = code;
        }
    }

    public final JsonObject seed;
    public final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    /** Session cookie value to its user. */
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** Every SMS "sent", oldest first. */
    public final List<Sms> outbox = new CopyOnWriteArrayList<>();
    /** The last Ua report of each device id. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Set by main(): sent SMS codes are printed too. */
    public boolean printOutbox;
    private int lastUserId = 10000;

    State(JsonObject seed) {
        this.seed = seed;
        seed.getAsJsonArray("releases").forEach(release -> releases.add(release.getAsJsonObject()));
    }

    public synchronized String nextUserId() {
        return String.valueOf(++lastUserId);
    }

    /** The last SMS sent to phone, or null. */
    public Sms lastSms(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).phone.equals(phone)) {
                return outbox.get(i);
            }
        }
        return null;
    }

    void send(Sms sms) {
        outbox.add(sms);
        if (printOutbox) {
            System.out.println("SMS to " + sms.phone + ": " + sms.code);
        }
    }

    /** A fuel order; phone is its owner. Status "0" unpaid, "1" paid, "4" closed; payChannel set once a payment is opened. */
    public static class OilOrder {
        public String number, phone, shopUuid = "", shopId = "", shopName, carNumber, typeId = "0", oilName, oilGun = "", payChannel = "";
        public String status = "0", payTime = "";
        public double before, after;
        public long created = System.currentTimeMillis();
        public Card card;
        public Coupon coupon, reward;
    }

    /**
     * A card top-up order (the seed's, or one of appOrder) as orderUrl getOrderList answers it;
     * phone is its owner, orderString the Alipay order string issued for it.
     */
    public static class RechargeOrder {
        public transient String phone, productId, payChannel, orderString;
        public String id, order_number, product_name, card_number, count, total_time, successPrice,
                discount_before_amount, discount_after_amount, discount_money, status, ctime, utime, status_name;
    }

    /** Fuel and top-up orders of all users, newest first. */
    public final List<OilOrder> orders = new CopyOnWriteArrayList<>();
    public final List<RechargeOrder> rechargeOrders = new CopyOnWriteArrayList<>();
    /** Oil cards: each user id's bound card numbers and card applications (newest last). */
    public final Map<String, List<String>> boundCards = new ConcurrentHashMap<>();
    public final List<JsonObject> cardApplications = new CopyOnWriteArrayList<>();
    private int lastOrderNumber = 100000;

    public synchronized String nextOrderNumber(String prefix) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ++lastOrderNumber;
    }

    public String nextOrderNumber() {
        return nextOrderNumber("");
    }
    /** The app's published releases (seed "releases"; a release published later is added here). */
    public final List<JsonObject> releases = new CopyOnWriteArrayList<>();
    /** Exchange codes already redeemed, to the user id that redeemed each. */
    public final Map<String, String> redeemedCdkeys = new ConcurrentHashMap<>();
    /** Balance in fen per user id. */
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();
    /** Click counts of adverts ("advert:" + id) and channels ("channel:" + channel_id). */
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    /** Channel registrations: {channel_id, user_id, phone}. */
    public final List<String[]> registrations = new CopyOnWriteArrayList<>();

    /** An account of the WeChat stand-in (WeixinOauth). */
    public static class WeixinAccount {
        public String openid;
        public String unionid;
        public String nickname;
        public String headimgurl;
    }

    /** WeChat's accounts by openid, and the one-time sign-in codes and access tokens it gave out. */
    public final Map<String, WeixinAccount> weixinAccounts = new ConcurrentHashMap<>();
    public final Map<String, WeixinAccount> weixinCodes = new ConcurrentHashMap<>();
    public final Map<String, WeixinAccount> weixinTokens = new ConcurrentHashMap<>();

    /** A user's car (VehicleEndpoints); the checked one is the user's default, at most three. */
    public static class Car {
        public String id, uid, hphm, oilNumber;
        public boolean checked;
    }

    /**
     * A discount card (GetDiscountCardList, GetVipCardInfo): a VIP membership (vip set: discount/10
     * of the amount plus fees) or a card (id set: cardDiscount/10), usable from start to end (s)
     * while oilTimes is under limitNum.
     */
    public static class Card {
        public String id = "", vip = "", shopId = "", message = "", fees = "0", discount = "", cardDiscount = "", cardName = "", belongName = "";
        public double minMoney, maxMoney = Double.MAX_VALUE;
        public long start, end = Long.MAX_VALUE;
        public int oilTimes, limitNum = Integer.MAX_VALUE;
    }

    /**
     * A coupon (GetCouponslistInfo, GetCouponsUsable). use_type "1": at least limitMoney; "2":
     * limitMoney to maxMoney; else exactly limitMoney or more. Status "normal", "reserved" (by an
     * unpaid order), "used" or "unclaimed"; belong, when set, the one shop id it is good for.
     */
    public static class Coupon {
        public String id, couponsId, uuid, name, useType = "1", belong = "", status = "normal", type = "1", couponsType = "1", belongType = "1", tips = "";
        public double value, limitMoney, minMoney, maxMoney;
        public long start, end;
    }

    /** By user id. */
    public final Map<String, List<Car>> cars = new ConcurrentHashMap<>();
    public final Map<String, List<Card>> cards = new ConcurrentHashMap<>();
    public final Map<String, List<Coupon>> coupons = new ConcurrentHashMap<>();

    public <T> List<T> listOf(Map<String, List<T>> byUser, String userId) {
        return byUser.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** The user centre (UserEndpoints): invoice titles, by user id. */
    public final Map<String, List<JsonObject>> invoices = new ConcurrentHashMap<>();
    private int lastRecordId;

    /** An id for a new invoice title or car. */
    public synchronized String nextRecordId() {
        return String.valueOf(++lastRecordId);
    }
}
