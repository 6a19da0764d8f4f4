package com.google.zxing.scanner.b;

import android.content.Context;

/** Stands in for the zxing scanner module's display utility: ҧ converts dp to pixels. */
public class a {
    public static int ҧ(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
