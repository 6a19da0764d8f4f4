package com.amap.api.maps.model;

/** Stands in for AMap's Marker: a marker placed on the map from its options. */
public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
