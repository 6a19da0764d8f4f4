/*
 * Stand-in for the app's server (part of the local replacement server): the user's cars —
 * c=wechat appRegGetHphmInfo (the checked car), c=vehicle allCar / changeChecked / addCar /
 * editCar / delCar, and the fuel grades of c=oiltype getAllOil.
 */
package com.mitebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class VehicleEndpoints {
    static final int MAX_CARS = 3;

    private VehicleEndpoints() {
    }

    static void register(Server server) {
        server.on("wechat", "appRegGetHphmInfo", VehicleEndpoints::checkedCar);
        server.on("oiltype", "getAllOil", VehicleEndpoints::oils);
        server.on("vehicle", "allCar", VehicleEndpoints::allCars);
        server.on("vehicle", "changeChecked", VehicleEndpoints::changeChecked);
        server.on("vehicle", "addCar", VehicleEndpoints::addCar);
        server.on("vehicle", "editCar", VehicleEndpoints::editCar);
        server.on("vehicle", "delCar", VehicleEndpoints::deleteCar);
    }

    static List<JsonObject> carsOf(Call call, String key) throws Server.Failure {
        return call.state.cars.computeIfAbsent(UserEndpoints.user(call, key).id, id -> new CopyOnWriteArrayList<>());
    }

    /** The checked car; code 404 when the user has none. */
    static Object checkedCar(Call call) throws Server.Failure {
        JsonObject car = UserEndpoints.find(carsOf(call, "user_id"), "is_checked", "1");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", car == null ? 404 : 200);
        reply.addProperty("msg", car == null ? "请完善车辆信息" : "");
        if (car != null) {
            reply.add("data", car);
        }
        return reply;
    }

    static Object oils(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("lists", call.state.seed.getAsJsonObject("vehicle").get("oils"));
        return reply;
    }

    static Object allCars(Call call) throws Server.Failure {
        JsonArray list = new JsonArray();
        carsOf(call, "uid").forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("message", list);
        return reply;
    }

    static Object changeChecked(Call call) throws Server.Failure {
        List<JsonObject> cars = carsOf(call, "uid");
        JsonObject car = UserEndpoints.find(cars, "id", call.param("id"));
        if (car == null) {
            return UserEndpoints.message(404, "车辆不存在");
        }
        check(cars, car);
        return UserEndpoints.message(200, "已设为默认车辆");
    }

    /** Makes car the only checked one of cars. */
    static void check(List<JsonObject> cars, JsonObject car) {
        for (JsonObject other : cars) {
            other.addProperty("is_checked", other == car ? "1" : "0");
        }
    }

    /** Why hphm / oil_number cannot be saved among others (the user's other cars), or null. */
    static String refusal(Call call, List<JsonObject> others) {
        if (!call.param("hphm").matches("\\p{IsHan}[A-Z0-9]{6}")) {
            return "车牌号格式不正确";
        }
        boolean known = false;
        for (JsonElement oil : call.state.seed.getAsJsonObject("vehicle").getAsJsonArray("oils")) {
            known |= oil.getAsJsonObject().get("oil_name").getAsString().equals(call.param("oil_number"));
        }
        if (!known) {
            return "油品不存在";
        }
        return UserEndpoints.find(others, "hphm", call.param("hphm")) != null ? "该车辆已添加" : null;
    }

    /** Adds a car (at most three); the first one becomes the checked car. */
    static Object addCar(Call call) throws Server.Failure {
        List<JsonObject> cars = carsOf(call, "uid");
        synchronized (cars) {
            String refusal = cars.size() >= MAX_CARS ? "最多添加" + MAX_CARS + "辆车" : refusal(call, cars);
            if (refusal != null) {
                return UserEndpoints.message(400, refusal);
            }
            JsonObject car = new JsonObject();
            car.addProperty("id", call.state.nextRecordId());
            car.addProperty("uid", call.param("uid"));
            car.addProperty("hphm", call.param("hphm"));
            car.addProperty("is_checked", cars.isEmpty() ? "1" : "0");
            car.addProperty("oil_number", call.param("oil_number"));
            cars.add(car);
        }
        return UserEndpoints.message(200, "添加成功");
    }

    static Object editCar(Call call) throws Server.Failure {
        List<JsonObject> cars = carsOf(call, "uid");
        JsonObject car = UserEndpoints.find(cars, "id", call.param("id"));
        if (car == null) {
            return UserEndpoints.message(404, "车辆不存在");
        }
        List<JsonObject> others = new CopyOnWriteArrayList<>(cars);
        others.remove(car);
        String refusal = refusal(call, others);
        if (refusal != null) {
            return UserEndpoints.message(400, refusal);
        }
        car.addProperty("hphm", call.param("hphm"));
        car.addProperty("oil_number", call.param("oil_number"));
        return UserEndpoints.message(200, "修改成功");
    }

    /** Deletes the user's car of that plate; if it was checked, the first car left is checked. */
    static Object deleteCar(Call call) throws Server.Failure {
        List<JsonObject> cars = carsOf(call, "uid");
        JsonObject car = UserEndpoints.find(cars, "hphm", call.param("hphm"));
        if (car == null) {
            return UserEndpoints.message(404, "车辆不存在");
        }
        cars.remove(car);
        if ("1".equals(car.get("is_checked").getAsString()) && !cars.isEmpty()) {
            check(cars, cars.get(0));
        }
        return UserEndpoints.message(200, "删除成功");
    }
}
