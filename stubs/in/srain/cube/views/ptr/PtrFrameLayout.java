package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.a.a;

/**
 * Stands in for Ultra-Pull-To-Refresh's PtrFrameLayout (load-more fork): a small layout around
 * one content view. Pulling down while the content is at its top, past getOffsetToRefresh(), and
 * releasing calls the handler's refresh (b_2.ţħ()); pulling up while the content is at its end
 * and releasing calls its load-more (b_2.ҧ()). refreshComplete() ends either and resets.
 * Names as the app uses them: ҧ(e) adds a UI handler, ҧ(MotionEvent) dispatches to the children
 * directly, ظ = ignore pulls that move more sideways than vertically.
 */
public class PtrFrameLayout extends ViewGroup {
    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    private static final byte STATUS_INIT = 1, STATUS_PREPARE = 2, STATUS_LOADING = 3, STATUS_COMPLETE = 4;

    public boolean ظ;
    private final List<e> uiHandlers = new ArrayList<>();
    private b_2 handler;
    private a indicator = new a();
    private Mode mode = Mode.REFRESH;
    private View header, footer, content;
    private boolean keepHeaderWhenRefresh, pullingUp, underTouch;
    private float ratioOfHeaderHeightToRefresh = 1.2f, downX, downY, lastY;
    private byte status = STATUS_INIT;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public void setHeaderView(View view) {
        removeView(header);
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        removeView(footer);
        footer = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    /** A refresh here resets as soon as it completes, so the next pull is always allowed at once. */
    public void setEnabledNextPtrAtOnce(boolean enabled) {
    }

    public void ҧ(e uiHandler) {
        uiHandlers.add(uiHandler);
    }

    public void setPtrIndicator(a indicator) {
        this.indicator = indicator;
    }

    public int getOffsetToRefresh() {
        return header == null ? 0 : (int) (header.getMeasuredHeight() * ratioOfHeaderHeightToRefresh);
    }

    public void setPtrHandler(b_2 handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Ends the refresh or load-more in progress and puts the content back. */
    public void refreshComplete() {
        if (status != STATUS_LOADING) {
            return;
        }
        status = STATUS_COMPLETE;
        for (e ui : uiHandlers) {
            ui.ҧ(this, !pullingUp);
        }
        reset();
    }

    private void reset() {
        status = STATUS_INIT;
        moveTo(0);
        for (e ui : uiHandlers) {
            ui.ҧ(this);
        }
    }

    public boolean ҧ(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && child != footer) {
            content = child;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean refresh = mode == Mode.REFRESH || mode == Mode.BOTH;
        boolean loadMore = mode == Mode.LOAD_MORE || mode == Mode.BOTH;
        if (!isEnabled() || content == null || handler == null || !(refresh || loadMore) || status == STATUS_LOADING) {
            return ҧ(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                underTouch = true;
                ҧ(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (indicator.ŵ == 0) {
                    if (ظ && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                        return ҧ(ev);
                    }
                    if (dy > 0 && refresh && !content.canScrollVertically(-1)) {
                        pullingUp = false;
                    } else if (dy < 0 && loadMore && !content.canScrollVertically(1)) {
                        pullingUp = true;
                    } else {
                        return ҧ(ev);
                    }
                    status = STATUS_PREPARE;
                    for (e ui : uiHandlers) {
                        ui.ţħ(this);
                    }
                }
                indicator.onMove(pullingUp ? -dy : dy);
                moveTo(indicator.ŵ);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                if (indicator.ŵ == 0) {
                    status = STATUS_INIT;
                    return ҧ(ev);
                }
                if (indicator.ŵ < getOffsetToRefresh()) {
                    reset();
                    return true;
                }
                status = STATUS_LOADING;
                moveTo(keepHeaderWhenRefresh ? getOffsetToRefresh() : 0);
                for (e ui : uiHandlers) {
                    ui.ŷ(this);
                }
                if (pullingUp) {
                    handler.ҧ();
                } else {
                    handler.ţħ();
                }
                return true;
        }
        return ҧ(ev);
    }

    /**
     * Unlike the library's PtrFrameLayout, which scrolls to a new offset over a short animation,
     * this stub sets the offset at once and lays out again, so a released pull or a completed
     * refresh snaps the content straight back.
     */
    private void moveTo(int position) {
        indicator.ŵ = position;
        for (e ui : uiHandlers) {
            ui.ҧ(this, underTouch, status, indicator);
        }
        requestLayout();
    }

    /**
     * This stub ignores the layout's padding and its children's margins when measuring here and
     * placing them in onLayout, while the library's PtrFrameLayout takes both into account.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == content ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int offset = pullingUp ? -indicator.ŵ : indicator.ŵ;
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        }
        if (footer != null) {
            footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
        }
    }
}
