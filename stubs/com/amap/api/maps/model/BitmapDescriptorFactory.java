package com.amap.api.maps.model;

/** Stands in for AMap's BitmapDescriptorFactory: default marker icons, of one look whatever the hue. */
public class BitmapDescriptorFactory {
    public static final float HUE_ORANGE = 30.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
