package com.amap.api.navi;

/** Stands in for AMap navigation's AmapNaviType: the travel mode of a route. */
public enum AmapNaviType {
    DRIVER
}
