package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

/** Stands in for AMap navigation's AmapNaviParams: start (null = here), way points, end and modes. */
public class AmapNaviParams {
    private final Poi end;
    private final AmapNaviType naviType;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.end = end;
        this.naviType = naviType;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return naviType;
    }
}
