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

    /** The user centre (UserEndpoints): balance in fen and invoice titles, by user id. */
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> invoices = new ConcurrentHashMap<>();
    /** The cars of each user id (VehicleEndpoints), at most three, one of them checked. */
    public final Map<String, List<JsonObject>> cars = new ConcurrentHashMap<>();
    private int lastRecordId;

    /** An id for a new invoice title or car. */
    public synchronized String nextRecordId() {
        return String.valueOf(++lastRecordId);
    }
}
