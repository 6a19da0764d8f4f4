package com.google.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.scanner.a.d;

/**
 * Stands in for the zxing scanner module's viewfinder overlay: a plain view that draws the hint
 * text (һ, in colour ظ, when Ϸ) and the last result bitmap (ŷ). ҧ is the camera manager, ŵ the
 * laser line image resource, Τ a laser setting kept for the caller.
 */
public class ViewfinderView extends View {
    public d ҧ;
    public int ŵ;
    public boolean Τ;
    public String һ;
    public boolean Ϸ;
    public int ظ;
    public Bitmap ŷ;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ŷ != null) {
            canvas.drawBitmap(ŷ, (getWidth() - ŷ.getWidth()) / 2f, (getHeight() - ŷ.getHeight()) / 2f, paint);
        }
        if (Ϸ && һ != null) {
            paint.setColor(ظ);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(һ, getWidth() / 2f, getHeight() * 0.8f, paint);
        }
    }
}
