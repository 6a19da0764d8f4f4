package com.amap.api.maps.model;

/** Stands in for AMap's BitmapDescriptor: a marker icon, here a default marker. */
public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
