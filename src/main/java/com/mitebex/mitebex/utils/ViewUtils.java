/*
 * Small view helpers: one registers a click listener on many views, the other finds a FrameLayout
 * among a view's ancestors.
 */
package com.mitebex.mitebex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class ViewUtils {

    public static void setOnClickListeners(View.OnClickListener listener, View ...views) {
        // A null listener or no views does nothing. A null element among views would throw.
        if (listener != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** 根据查找布局查找根FrameLayout。 */
    public static ViewGroup findRootFrameLayout(View view) {
        // The walk starts at the view itself and moves up until a parent is not a View. For a null
        // view it returns null at once. The content FrameLayout is returned as soon as it is met.
        // Otherwise the outermost FrameLayout seen is returned, or null if there was none.
        View parent = view;
        ViewGroup result = null;
        do {
            if (parent instanceof FrameLayout) {
                if (parent.getId() == android.R.id.content) {
                    return (ViewGroup) parent;
                }
                result = (ViewGroup) parent;
            }
            if (parent != null) {
                final ViewParent parentParent = parent.getParent();
                parent = (parentParent instanceof View) ? (View) parentParent : null;
            }
        } while (parent != null);
        return result;
    }

}
