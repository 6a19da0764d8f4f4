package com.amap.api.navi;

import android.content.Context;

/**
 * Stands in for AMap navigation's AmapNaviPage (a navigator): showRouteActivity opens no page on
 * this host, it records the route asked for, which {@link #getLastRoute()} returns.
 */
public class AmapNaviPage {
    private static final AmapNaviPage instance = new AmapNaviPage();
    private AmapNaviParams lastRoute;

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastRoute = params;
    }

    /** The params of the last showRouteActivity call (its end and navi type), or null. */
    public AmapNaviParams getLastRoute() {
        return lastRoute;
    }
}
