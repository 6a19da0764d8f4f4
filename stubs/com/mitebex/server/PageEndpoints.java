/*
 * Stand-in for the app's server (part of the local replacement server): the web pages the app
 * opens in its WebView (agreement and help under /wechat/, the app index under /oilapp/), from
 * seed.json "pages"; the route after # stays in the browser, so one page serves all its routes.
 */
package com.mitebex.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class PageEndpoints {

    private PageEndpoints() {
    }

    static void register(Server server) {
        server.context("/wechat/", exchange -> page(server.state, exchange));
        server.context("/oilapp/", exchange -> page(server.state, exchange));
    }

    /** The seed page of the request's path as HTML, or 404. */
    static void page(State state, HttpExchange exchange) throws IOException {
        JsonObject page = state.seed.getAsJsonObject("pages").getAsJsonObject(exchange.getRequestURI().getPath());
        byte[] html = page == null ? new byte[0] : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + page.get("title").getAsString() + "</title></head><body>" + page.get("body").getAsString()
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, html.length == 0 ? -1 : html.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(html);
        }
    }
}
