/*
 * Stand-in for the app's server (part of the local replacement server): the user's default car
 * and fuel grade (c=wechat appRegGetHphmInfo, appRegAddHphm) and the fuel grades
 * (c=oiltype getAllOil, from seed.json "oilTypes").
 */
package com.mitebex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class CarEndpoints {
    /** The most cars a user keeps. */
    private static final int MAX_CARS = 3;

    private CarEndpoints() {
    }

    static void register(Server server) {
        server.on("wechat", "appRegGetHphmInfo", CarEndpoints::checkedCar);
        server.on("wechat", "appRegAddHphm", CarEndpoints::addCar);
        server.on("oiltype", "getAllOil", CarEndpoints::grades);
    }

    /** The session user's checked car: code 200 with it, else code 404 and msg. */
    static Object checkedCar(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        JsonObject reply = new JsonObject();
        for (State.Car car : cars(call, user)) {
            if (car.checked) {
                JsonObject data = new JsonObject();
                data.addProperty("id", car.id);
                data.addProperty("uid", user.id);
                data.addProperty("hphm", car.hphm);
                data.addProperty("is_checked", "1");
                data.addProperty("oil_number", car.oilNumber);
                reply.addProperty("code", 200);
                reply.addProperty("msg", "ok");
                reply.add("data", data);
                return reply;
            }
        }
        reply.addProperty("code", 404);
        reply.addProperty("msg", "未添加车辆");
        return reply;
    }

    /**
     * Makes the plate hphm with grade oil_number the session user's checked car: an existing car of
     * that plate takes the grade, another is added while the user has fewer than MAX_CARS.
     */
    static Object addCar(Call call) throws Server.Failure {
        State.User user = call.requireUser();
        String hphm = call.param("hphm");
        String oilNumber = call.param("oil_number");
        JsonObject reply = new JsonObject();
        if (!hphm.matches("\\p{IsHan}[A-Z0-9]{6}") || !isGrade(call, oilNumber)) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "车牌号或油号不正确");
            return reply;
        }
        List<State.Car> cars = cars(call, user);
        State.Car car = null;
        for (State.Car each : cars) {
            if (each.hphm.equals(hphm)) {
                car = each;
            }
        }
        if (car == null) {
            if (cars.size() >= MAX_CARS) {
                reply.addProperty("code", 403);
                reply.addProperty("msg", "最多添加" + MAX_CARS + "辆车");
                return reply;
            }
            car = new State.Car();
            car.id = call.state.nextCarId();
            car.hphm = hphm;
            cars.add(car);
        }
        car.oilNumber = oilNumber;
        for (State.Car each : cars) {
            each.checked = each == car;
        }
        reply.addProperty("code", 200);
        reply.addProperty("msg", "保存成功");
        return reply;
    }

    /** The fuel grades of the seed. */
    static Object grades(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("lists", call.state.seed.getAsJsonArray("oilTypes"));
        return reply;
    }

    private static boolean isGrade(Call call, String oilNumber) {
        for (JsonElement grade : call.state.seed.getAsJsonArray("oilTypes")) {
            if (grade.getAsJsonObject().get("oil_name").getAsString().equals(oilNumber)) {
                return true;
            }
        }
        return false;
    }

    private static List<State.Car> cars(Call call, State.User user) {
        return call.state.cars.computeIfAbsent(user.id, id -> new CopyOnWriteArrayList<>());
    }
}
