package com.amap.api.navi;

import android.content.Context;

/**
 * Stands in for AMap navigation's AmapNaviPage (a navigator): showRouteActivity opens no page on
 * this host, it records the route asked for, which {@link #getLastRoute()} returns.
 */
public class AmapNaviPage {
    private static final AmapNaviPage instance = new AmapNaviPage();
    private AmapNaviParams lastRoute;
    private INaviInfoCallback lastCallback;

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastRoute = params;
        lastCallback = callback;
    }

    /** The params of the last showRouteActivity call (start, ways, end, navi type, page type), or null. */
    public AmapNaviParams getLastRoute() {
        return lastRoute;
    }

    /** The callback given with the last route. */
    public INaviInfoCallback getLastCallback() {
        return lastCallback;
    }
}
