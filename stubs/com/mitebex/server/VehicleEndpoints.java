/*
 * Stand-in for the app's server (part of the local replacement server): the user's cars —
 * c=wechat appRegGetHphmInfo (the checked car) / appRegAddHphm, c=vehicle allCar / changeChecked /
 * addCar / editCar / delCar, and the fuel grades of c=oiltype getAllOil (seed "oilTypes").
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
        server.on("wechat", "appRegAddHphm", VehicleEndpoints::addHphm);
        server.on("oiltype", "getAllOil", VehicleEndpoints::oils);
        server.on("vehicle", "allCar", VehicleEndpoints::allCars);
        server.on("vehicle", "changeChecked", VehicleEndpoints::changeChecked);
        server.on("vehicle", "addCar", VehicleEndpoints::addCar);
        server.on("vehicle", "editCar", VehicleEndpoints::editCar);
        server.on("vehicle", "delCar", VehicleEndpoints::deleteCar);
    }

    static List<State.Car> carsOf(Call call, State.User user) {
        return call.state.listOf(call.state.cars, user.id);
    }

    static List<State.Car> carsOf(Call call, String key) throws Server.Failure {
        return carsOf(call, UserEndpoints.user(call, key));
    }

    static JsonObject json(State.Car car) {
        JsonObject out = new JsonObject();
        out.addProperty("id", car.id);
        out.addProperty("uid", car.uid);
        out.addProperty("hphm", car.hphm);
        out.addProperty("is_checked", car.checked ? "1" : "0");
        out.addProperty("oil_number", car.oilNumber);
        return out;
    }

    static State.Car find(List<State.Car> cars, String id, String hphm) {
        for (State.Car car : cars) {
            if (car.id.equals(id) || car.hphm.equals(hphm)) {
                return car;
            }
        }
        return null;
    }

    /** The session user's checked car; code 404 when the user has none. */
    static Object checkedCar(Call call) throws Server.Failure {
        State.Car car = null;
        for (State.Car each : carsOf(call, call.requireUser())) {
            car = each.checked ? each : car;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", car == null ? 404 : 200);
        reply.addProperty("msg", car == null ? "请完善车辆信息" : "");
        if (car != null) {
            reply.add("data", json(car));
        }
        return reply;
    }

    /**
     * Makes the plate hphm with grade oil_number the session user's checked car: an existing car of
     * that plate takes the grade, another is added while the user has fewer than MAX_CARS.
     */
    static Object addHphm(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        JsonObject reply = new JsonObject();
        if (!call.param("hphm").matches("\\p{IsHan}[A-Z0-9]{6}") || !isGrade(call)) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "车牌号或油号不正确");
            return reply;
        }
        List<State.Car> cars = carsOf(call, user);
        State.Car car = find(cars, null, call.param("hphm"));
        if (car == null) {
            if (cars.size() >= MAX_CARS) {
                reply.addProperty("code", 403);
                reply.addProperty("msg", "最多添加" + MAX_CARS + "辆车");
                return reply;
            }
            car = new State.Car();
            car.id = call.state.nextRecordId();
            car.uid = user.id;
            car.hphm = call.param("hphm");
            cars.add(car);
        }
        car.oilNumber = call.param("oil_number");
        check(cars, car);
        reply.addProperty("code", 200);
        reply.addProperty("msg", "保存成功");
        return reply;
    }

    static Object oils(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("lists", call.state.seed.getAsJsonArray("oilTypes"));
        return reply;
    }

    static Object allCars(Call call) throws Server.Failure {
        JsonArray list = new JsonArray();
        carsOf(call, "uid").forEach(car -> list.add(json(car)));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("message", list);
        return reply;
    }

    static Object changeChecked(Call call) throws Server.Failure {
        List<State.Car> cars = carsOf(call, "uid");
        State.Car car = find(cars, call.param("id"), null);
        if (car == null) {
            return UserEndpoints.message(404, "车辆不存在");
        }
        check(cars, car);
        return UserEndpoints.message(200, "已设为默认车辆");
    }

    /** Makes car the only checked one of cars. */
    static void check(List<State.Car> cars, State.Car car) {
        for (State.Car other : cars) {
            other.checked = other == car;
        }
    }

    private static boolean isGrade(Call call) {
        boolean known = false;
        for (JsonElement oil : call.state.seed.getAsJsonArray("oilTypes")) {
            known |= oil.getAsJsonObject().get("oil_name").getAsString().equals(call.param("oil_number"));
        }
        return known;
    }

    /** Why hphm / oil_number cannot be saved among others (the user's other cars), or null. */
    static String refusal(Call call, List<State.Car> others) {
        if (!call.param("hphm").matches("\\p{IsHan}[A-Z0-9]{6}")) {
            return "车牌号格式不正确";
        }
        if (!isGrade(call)) {
            return "油品不存在";
        }
        return find(others, null, call.param("hphm")) != null ? "该车辆已添加" : null;
    }

    /** Adds a car (at most three); the first one becomes the checked car. */
    static Object addCar(Call call) throws Server.Failure {
        List<State.Car> cars = carsOf(call, "uid");
        synchronized (cars) {
            String refusal = cars.size() >= MAX_CARS ? "最多添加" + MAX_CARS + "辆车" : refusal(call, cars);
            if (refusal != null) {
                return UserEndpoints.message(400, refusal);
            }
            State.Car car = new State.Car();
            car.id = call.state.nextRecordId();
            car.uid = call.param("uid");
            car.hphm = call.param("hphm");
            car.checked = cars.isEmpty();
            car.oilNumber = call.param("oil_number");
            cars.add(car);
        }
        return UserEndpoints.message(200, "添加成功");
    }

    static Object editCar(Call call) throws Server.Failure {
        List<State.Car> cars = carsOf(call, "uid");
        State.Car car = find(cars, call.param("id"), null);
        if (car == null) {
            return UserEndpoints.message(404, "车辆不存在");
        }
        List<State.Car> others = new CopyOnWriteArrayList<>(cars);
        others.remove(car);
        String refusal = refusal(call, others);
        if (refusal != null) {
            return UserEndpoints.message(400, refusal);
        }
        car.hphm = call.param("hphm");
        car.oilNumber = call.param("oil_number");
        return UserEndpoints.message(200, "修改成功");
    }

    /** Deletes the user's car of that plate; if it was checked, the first car left is checked. */
    static Object deleteCar(Call call) throws Server.Failure {
        List<State.Car> cars = carsOf(call, "uid");
        State.Car car = find(cars, null, call.param("hphm"));
        if (car == null) {
            return UserEndpoints.message(404, "车辆不存在");
        }
        cars.remove(car);
        if (car.checked && !cars.isEmpty()) {
            check(cars, cars.get(0));
        }
        return UserEndpoints.message(200, "删除成功");
    }
}
