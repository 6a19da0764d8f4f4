/*
 * Draws only an anti-aliased outline: a rounded rectangle stroked in one colour and fitted inside
 * the drawable's bounds. Alpha and colour-filter changes go to the paint, then invalidate the
 * target view so it redraws.
 */
package com.mitebex.mitebex.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stroked rounded rectangle filling its bounds (the target view is redrawn on changes).
 */
public class RoundBorderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final View target;

    public RoundBorderDrawable(int color, int radiusPx, int strokePx, View target) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokePx);
        this.radius = radiusPx;
        this.target = target;
    }

    @Override
    public void draw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        RectF rect = new RectF(getBounds());
        // A stroke straddles its path, so insetting by half its width keeps it inside the bounds;
        // a 4 px stroke is inset 2 px on each side.
        rect.inset(half, half);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        target.invalidate();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        target.invalidate();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outline is painted and the inside stays
        // untouched.
        return PixelFormat.TRANSLUCENT;
    }
}
