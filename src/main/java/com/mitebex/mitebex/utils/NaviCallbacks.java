/*
 * Groups navigation callback helpers for the navigation library's INaviInfoCallback interface.
 */
package com.mitebex.mitebex.utils;

import android.view.View;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

public final class NaviCallbacks {

    /**
     * A do-nothing INaviInfoCallback that callers can pass when they need no navigation events.
     * Every event method has an empty body, and both view getters return null. All methods are
     * final, so a caller that needs real handling must implement the interface itself rather than
     * extend this class.
     */
    public static final class EmptyNaviCallback implements INaviInfoCallback {

        public EmptyNaviCallback() {
        }

        @Override
        public final void onInitNaviFailure() {
        }

        @Override
        public final void onGetNavigationText(String s) {
        }

        @Override
        public final void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        }

        @Override
        public final void onArriveDestination(boolean status) {
        }

        @Override
        public final void onStartNavi(int i) {
        }

        @Override
        public final void onCalculateRouteSuccess(int[] routeIds) {
        }

        @Override
        public final void onCalculateRouteFailure(int errorCode) {
        }

        @Override
        public final void onStopSpeaking() {
        }

        @Override
        public final void onReCalculateRoute(int i) {
        }

        @Override
        public final void onExitPage(int i) {
        }

        @Override
        public final void onStrategyChanged(int i) {
        }

        /**
         * Returns null, so no custom navigation View is supplied from here.
         */
        @Override
        public final View getCustomNaviView() {
            return null;
        }

        @Override
        public final View getCustomNaviBottomView() {
            // Likewise returns null, so no bottom View is supplied.
            return null;
        }

        @Override
        public final void onArrivedWayPoint(int i) {
        }

    }

}
