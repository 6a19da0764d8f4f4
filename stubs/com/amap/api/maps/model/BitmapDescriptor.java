package com.amap.api.maps.model;

/** Stands in for AMap's BitmapDescriptor: a marker icon, here the hue of a default marker. */
public class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
