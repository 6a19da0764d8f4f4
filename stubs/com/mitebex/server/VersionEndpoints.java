/*
 * Stand-in for the app's server (part of the local replacement server): c=config checkVersion,
 * the newest of State.releases.
 */
package com.mitebex.server;

import com.google.gson.JsonObject;

final class VersionEndpoints {

    private VersionEndpoints() {
    }

    static void register(Server server) {
        server.on("config", "checkVersion", VersionEndpoints::checkVersion);
    }

    /** Compares dotted version numbers part by part ("1.10" after "1.9"); "" is the oldest. */
    static int compare(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * The newest release; it is forced ("1") when any release newer than the version the app
     * reports is forced, so skipping a forced release still forces the update.
     */
    static Object checkVersion(Call call) throws Server.Failure {
        JsonObject newest = null;
        boolean force = false;
        String installed = call.common("version");
        for (JsonObject release : call.state.releases) {
            String number = release.get("version_number").getAsString();
            if (newest == null || compare(number, newest.get("version_number").getAsString()) > 0) {
                newest = release;
            }
            force |= compare(number, installed) > 0 && "1".equals(release.get("is_force").getAsString());
        }
        if (newest == null) {
            throw new Server.Failure(1201, "没有版本信息");
        }
        JsonObject reply = newest.deepCopy();
        reply.addProperty("download_link", call.url(newest.get("download_link").getAsString()));
        reply.addProperty("is_force", force ? "1" : "0");
        return reply;
    }
}
