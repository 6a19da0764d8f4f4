package com.mitebex.mitebex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list that does not scroll itself (it sits inside a scrolling parent).
 */
public class DisableSlipLinearLayoutManager extends LinearLayoutManager {

    public DisableSlipLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
