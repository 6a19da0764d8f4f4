/*
 * Stand-in for the app's server (the local replacement of its backend): a JDK HttpServer that
 * decodes the app's request bodies (RequestDecoder), finds the handler registered for the url's
 * c= controller and the body's method, and wraps the handler's answer in the envelope the app's
 * net/HttpRequest reads: {"status":1,"data":...} or, when the handler throws Failure,
 * {"status":0,"code":...,"message":...}. State lives in memory (State). An area adds its own
 * class (like AccountEndpoints) whose static register(Server) calls on(controller, method, handler),
 * and one line in registerAreas.
 */
package com.mitebex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class Server {

    /** One endpoint: answers with the payload (a JsonObject, JsonArray or anything Gson writes). */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** Thrown by a handler for an error answer; the app hands code and message to onFailure. */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The system property the app's config/ApiUrls reads its base url from. */
    public static final String BASE_URL_PROPERTY = "mitebex.baseUrl";
    static final String SESSION_COOKIE = "PHPSESSID";
    private static final Gson GSON = new Gson();
    private static Server shared;

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    /** Each area's endpoint class registers its handlers here: one line per area. */
    private void registerAreas() {
        AccountEndpoints.register(this);
        OrderEndpoints.register(this);
        OilCardEndpoints.register(this);
        StationEndpoints.register(this);
        VersionEndpoints.register(this);
        CouponEndpoints.register(this);
        WelfareEndpoints.register(this);
        WeixinEndpoints.register(this);
        WeixinOauth.register(this);
        PageEndpoints.register(this);
        BuyEndpoints.register(this);
        UserEndpoints.register(this);
        VehicleEndpoints.register(this);
    }

    private Server(int port) throws IOException {
        state = new State(loadSeed());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        registerAreas();
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the loopback port (0: a free one). */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    /**
     * The server of this class loader's tests, started on first use on a free loopback port; it
     * also sets the property ApiUrls reads, so call it before anything loads ApiUrls.
     */
    public static synchronized Server shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    /** Adds the handler for method under controller c (the url's ?c=). */
    public void on(String controller, String method, Handler handler) {
        handlers.put(controller + "/" + method, handler);
    }

    /** Serves the paths under path (plain GETs: web pages, other services' stand-ins) with handler. */
    public void context(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request;
            try {
                request = JsonParser.parseString(RequestDecoder.decode(body)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400);
            }
            String method = request.has("method") ? request.get("method").getAsString() : "";
            Handler handler = handlers.get(controller(exchange.getRequestURI().getRawQuery()) + "/" + method);
            if (handler == null) {
                throw new HttpError(404);
            }
            Call call = new Call(state, exchange, request, method);
            JsonObject envelope = new JsonObject();
            try {
                Object data = handler.handle(call);
                envelope.addProperty("status", 1);
                envelope.add("data", GSON.toJsonTree(data == null ? new JsonObject() : data));
            } catch (Failure failure) {
                envelope.addProperty("status", 0);
                envelope.addProperty("code", failure.code);
                envelope.addProperty("message", failure.getMessage());
            }
            reply = envelope.toString();
        } catch (HttpError e) {
            status = e.status;
            reply = "";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String controller(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("c=")) {
                    return pair.substring(2);
                }
            }
        }
        return "";
    }

    /** seed.json beside this class: from the classpath, else from the source tree. */
    private static JsonObject loadSeed() throws IOException {
        InputStream in = Server.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/com/mitebex/server/seed.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    /** Starts the server alone: java ... com.mitebex.server.Server [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server at " + server.baseUrl() + "; start the app with -D" + BASE_URL_PROPERTY
                + "=" + server.baseUrl() + "; SMS codes are printed below.");
        server.state.printOutbox = true;
    }
}
