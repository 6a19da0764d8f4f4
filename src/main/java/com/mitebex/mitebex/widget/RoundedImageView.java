/*
 * Clips the image to a rounded rectangle covering the whole view, using the radius last set. The
 * path is rebuilt on each draw, so size changes are followed.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners of the radius given in pixels.
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    /**
     * Starts at 0, which gives square corners until setCornerRadius is called.
     */
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // invalidate triggers a redraw, so a new radius shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
