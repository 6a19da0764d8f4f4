package com.mitebex.mitebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Splash "skip" label counting down once a second while counting is set. At zero the listener is
 * told; clearing counting stops the count without telling it.
 */
public class CountDownTextView extends TextView implements Runnable {

    public interface OnCountDownEndListener {
        void onCountDownEnd();
    }

    public boolean counting;
    private int seconds = 3;
    private OnCountDownEndListener listener;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownEndListener(OnCountDownEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!counting) {
            return;
        }
        if (seconds <= 0) {
            counting = false;
            if (listener != null) {
                listener.onCountDownEnd();
            }
            return;
        }
        setText(getContext().getString(com.mitebex.mitebex.R.string.skip_countdown, seconds));
        seconds--;
        postDelayed(this, 1000);
    }
}
