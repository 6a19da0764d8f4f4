package com.amap.api.navi;

/** Stands in for AMap navigation's AmapPageType: which navigation page opens. */
public enum AmapPageType {
    NAVI
}
