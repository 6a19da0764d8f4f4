/*
 * Shifts the canvas before TextView draws, so a left or top compound drawable and the text sit
 * centred as one block. The left drawable wins when both are set.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left or top drawable is centred together with its text (empty-list notes).
 */
public class DrawablePaddingTextView extends TextView {

    public DrawablePaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        canvas.save();
        if (drawables[0] != null) {
            float width = drawables[0].getIntrinsicWidth() + getCompoundDrawablePadding() + getPaint().measureText(getText().toString());
            // The offset is half the free width minus the left padding. A 300 px view with a 24 px
            // icon, an 8 px gap and 100 px of text gives (300 - 132) / 2 = 84, minus the padding.
            canvas.translate((getWidth() - width) / 2 - getPaddingLeft(), 0);
        } else if (drawables[1] != null) {
            float height = drawables[1].getIntrinsicHeight() + getCompoundDrawablePadding() + getLineHeight() * getLineCount();
            // The height counts every text line, so multi-line text is centred as a whole.
            canvas.translate(0, (getHeight() - height) / 2 - getPaddingTop());
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
