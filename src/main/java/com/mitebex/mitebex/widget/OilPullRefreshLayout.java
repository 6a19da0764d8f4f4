/*
 * Sets up a PtrFrameLayout with separate LoadingHeader instances as header and footer, each passed
 * to ҧ. It records the latest requestDisallowInterceptTouchEvent flag. While the flag is set,
 * touch events go to ҧ(e) instead of the normal dispatch.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OilPullRefreshLayout extends PtrFrameLayout {
    private boolean disallowIntercept = false;

    public OilPullRefreshLayout(Context context) {
        super(context);
        initHeaders();
    }

    public OilPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaders();
    }

    public OilPullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaders();
    }

    private void initHeaders() {
        LoadingHeader header = new LoadingHeader(getContext());
        setKeepHeaderWhenRefresh(true);
        setHeaderView(header);
        ҧ(header);
        setRatioOfHeaderHeightToRefresh(1.0f);
        setEnabledNextPtrAtOnce(true);
        ظ = true;

        LoadingHeader footer = new LoadingHeader(getContext());
        setFooterView(footer);
        ҧ(footer);
    }

    /**
     * This stores the flag for dispatchTouchEvent and still passes it up through super.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel clear the flag first, so these events always take the normal
                // dispatch and the next gesture starts from the default path.
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return disallowIntercept ? ҧ(e) : super.dispatchTouchEvent(e);
    }

}
