/*
 * Stand-in for the app's server (part of the local replacement server): the station endpoints of
 * c=findaddress, c=oilmoney and c=activity (searchByLatAndLngApp, getStationOilMsg,
 * getStationActivityApp, getFloatActivityApp), over the seed's "stations" (each with the amounts
 * and pumps BuyEndpoints answers).
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StationEndpoints {

    private StationEndpoints() {
    }

    static void register(Server server) {
        server.on("findaddress", "searchByLatAndLngApp", StationEndpoints::search);
        server.on("oilmoney", "getStationOilMsg", StationEndpoints::oilPrices);
        server.on("activity", "getStationActivityApp", StationEndpoints::activities);
        server.on("activity", "getFloatActivityApp", StationEndpoints::floatActivity);
    }

    private static JsonObject seed(Call call) {
        return call.state.seed.getAsJsonObject("stations");
    }

    /** Metres between two points (haversine). */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }

    /**
     * Every station with its distance from lat/lng, nearest first, in "all"; those within the
     * seed's nearRadius go to "shop" (self-run) or "city" (the others).
     */
    static Object search(Call call) throws Server.Failure {
        double lat, lng;
        try {
            lat = Double.parseDouble(call.param("lat"));
            lng = Double.parseDouble(call.param("lng"));
        } catch (NumberFormatException e) {
            throw new Server.Failure(1101, "定位信息有误");
        }
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement element : seed(call).getAsJsonArray("list")) {
            JsonObject station = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            for (String key : new String[]{"id", "uuid", "name", "city_name", "address", "lat", "lng"}) {
                out.add(key, station.get(key));
            }
            out.addProperty("top_img", call.url(station.get("top_img").getAsString()));
            out.addProperty("distance", distance(lat, lng,
                    station.get("lat").getAsDouble(), station.get("lng").getAsDouble()));
            out.addProperty("self", station.get("self").getAsBoolean());
            stations.add(out);
        }
        stations.sort(Comparator.comparingInt(s -> s.get("distance").getAsInt()));
        int radius = seed(call).get("nearRadius").getAsInt();
        JsonArray shop = new JsonArray(), city = new JsonArray(), all = new JsonArray();
        for (JsonObject station : stations) {
            boolean self = station.remove("self").getAsBoolean();
            all.add(station);
            if (station.get("distance").getAsInt() <= radius) {
                (self ? shop : city).add(station);
            }
        }
        JsonObject list = new JsonObject();
        list.add("shop", shop);
        list.add("city", city);
        list.add("all", all);
        list.addProperty("shop_count", shop.size());
        list.addProperty("city_count", city.size());
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** The seed station of a uuid, or of a shop id. */
    static JsonObject station(Call call, String uuid, String shopId) throws Server.Failure {
        for (JsonElement element : seed(call).getAsJsonArray("list")) {
            JsonObject station = element.getAsJsonObject();
            if (station.get("uuid").getAsString().equals(uuid) || station.get("id").getAsString().equals(shopId)) {
                return element.getAsJsonObject();
            }
        }
        throw new Server.Failure(1102, "油站不存在");
    }

    /** The oil types the station sells: list price less its discount, the discount as tag. */
    static Object oilPrices(Call call) throws Server.Failure {
        JsonObject reply = new JsonObject();
        reply.add("list", prices(call, station(call, call.param("uuid"), null)));
        return reply;
    }

    static JsonArray prices(Call call, JsonObject station) {
        JsonObject discounts = station.getAsJsonObject("discounts");
        JsonArray list = new JsonArray();
        for (JsonElement element : seed(call).getAsJsonArray("oilTypes")) {
            JsonObject type = element.getAsJsonObject();
            JsonElement discount = discounts.get(type.get("type_id").getAsString());
            if (discount == null) {
                continue;
            }
            BigDecimal off = discount.getAsBigDecimal();
            JsonObject price = new JsonObject();
            price.add("type_id", type.get("type_id"));
            price.add("oil_name", type.get("oil_name"));
            price.addProperty("shop_money", type.get("price").getAsBigDecimal().subtract(off).toPlainString());
            price.addProperty("tag", off.signum() > 0 ? "直降" + off.toPlainString() + "元" : "");
            list.add(price);
        }
        return list;
    }

    /** The seed activities of list naming the station (and style, when given), heaviest first. */
    private static List<JsonObject> activitiesOf(Call call, String list, String style) throws Server.Failure {
        String uuid = station(call, call.param("uuid"), null).get("uuid").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : seed(call).getAsJsonArray(list)) {
            JsonObject activity = element.getAsJsonObject();
            if (activity.getAsJsonArray("stations").contains(new com.google.gson.JsonPrimitive(uuid))
                    && (style == null || style.equals(activity.get("style_type").getAsString()))) {
                JsonObject out = activity.deepCopy();
                out.remove("stations");
                out.remove("style_type");
                out.addProperty("app_pic_name", call.url(activity.get("app_pic_name").getAsString()));
                out.addProperty("jump_url", call.url(activity.get("jump_url").getAsString()));
                found.add(out);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject a) -> a.get("weight").getAsInt()).reversed());
        return found;
    }

    static Object activities(Call call) throws Server.Failure {
        JsonArray list = new JsonArray();
        activitiesOf(call, "activities", null).forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("count", list.size());
        reply.add("list", list);
        return reply;
    }

    /** The heaviest floating activity of the station in style_type; code 1 and no message when none. */
    static Object floatActivity(Call call) throws Server.Failure {
        List<JsonObject> found = activitiesOf(call, "floats", call.param("style_type"));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", found.isEmpty() ? 1 : 0);
        if (!found.isEmpty()) {
            reply.add("message", found.get(0));
        }
        return reply;
    }
}
