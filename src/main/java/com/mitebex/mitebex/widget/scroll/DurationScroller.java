/*
 * Forces every scroll started through either startScroll overload to last the duration field,
 * which is 250 ms unless changed.
 */
package com.mitebex.mitebex.widget.scroll;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take duration milliseconds (slows ViewPager paging).
 */
public class DurationScroller extends Scroller {

    public int duration = 250;

    public DurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
