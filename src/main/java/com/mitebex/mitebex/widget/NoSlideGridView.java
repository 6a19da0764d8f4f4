/*
 * Measures a GridView with an AT_MOST height of Integer.MAX_VALUE >> 2, so it takes the height of
 * all its rows.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoSlideGridView extends GridView {

    public NoSlideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The shift keeps the size inside MeasureSpec's 30-bit size field, clear of the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
