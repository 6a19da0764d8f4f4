/*
 * Serves as the header or footer view for a PtrFrameLayout. It inflates R.layout.headview and
 * drives the AnimationDrawable of that layout's loading image. Its overrides of e's callbacks show
 * the header and start the animation, stop it, or hide the header and image. setUp gives the frame
 * a new b as its indicator.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitebex.mitebex.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.a.a;
import in.srain.cube.views.ptr.a.b;
import in.srain.cube.views.ptr.e;

public class LoadingHeader extends FrameLayout implements e{

    PtrFrameLayout frameLayout;
    private b indicator;
    private View headerView;

    private ImageView loadingImage;
    public AnimationDrawable loadingAnimation;

    public LoadingHeader(Context context) {
        super(context);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.headview,this,false);
        addView(headerView);
        loadingImage = (ImageView) headerView.findViewById(R.id.tv_headview_loading);
        // The cast requires the tv_headview_loading image in headview to hold an
        // AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }

    public void setUp(PtrFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        indicator = new b();
        this.frameLayout.setPtrIndicator(indicator);
    }

    @Override
    public final void ҧ(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, a indicator) {
        // The indicator's ŵ is compared with the frame's offset to refresh. Below it with status
        // 2, the header stays visible and the animation stops. Above it, while touched with status
        // 3, the animation starts. At exactly the offset, nothing changes.
        int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        int currentPos = indicator.ŵ;
        invalidate();

        if (currentPos < mOffsetToRefresh) { //未拖动到头部刷新的位置
            if (status == 2) {
                headerView.setVisibility(View.VISIBLE);
                loadingAnimation.stop();
            }
        } else if (currentPos > mOffsetToRefresh && isUnderTouch && status == 3) {
            headerView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    @Override
    public final void ҧ(PtrFrameLayout frame) {
        // This is the one callback that hides both the header and the image as well as stopping
        // the animation.
        headerView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadingAnimation.stop();
        invalidate();
    }

    @Override
    public final void ţħ(PtrFrameLayout frame) {
        headerView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        invalidate();
    }

    @Override
    public final void ŷ(PtrFrameLayout frame) {
        headerView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        invalidate();
    }

    @Override
    public final void ҧ(PtrFrameLayout frame, boolean b) {
        headerView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.stop();
        invalidate();
    }
}
