package com.amap.api.navi.model;

/** Stands in for AMap navigation's AMapNaviLocation: a location update (none come on this host). */
public class AMapNaviLocation {
}
