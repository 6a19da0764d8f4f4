/*
 * Base for the app's dialogs: construction picks a theme, onCreate asks the subclass for its
 * content view, installs it and then hands it to initViews, and subclasses may call setWindowStyle
 * to size and place the window. The DialogSize constants choose how setWindowStyle sizes the
 * window.
 */
package com.mitebex.mitebex.b;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mitebex.mitebex.R;

public abstract class BaseDialog extends AppCompatDialog implements DialogInterface
{
    /**
     * Constants for the mode argument of setWindowStyle.
     */
    public static final class DialogSize
    {
        public static final int MATCH_WIDTH  = 0x01;
        public static final int WRAP_CONTENT = 0x02;
        public static final int FULL_SCREEN  = 0x03;
        private static final int[] VALUES = {MATCH_WIDTH, WRAP_CONTENT, FULL_SCREEN};

        protected DialogSize()
        {
        }
    }

    public BaseDialog(Context context)
    {
        this(context, 0);
    }

    /**
     * A themeResId of 0 falls back to R.style.CustomDialog, which is also what the one-argument
     * constructor passes.
     */
    public BaseDialog(Context context, int themeResId)
    {
        super(context, themeResId == 0 ? R.style.CustomDialog : themeResId);
    }

    /**
     * MATCH_WIDTH sets the width to the display width; FULL_SCREEN also sets the height to the
     * display height minus the status bar; any other mode, WRAP_CONTENT included, leaves the
     * layout params alone. Gravity.NO_GRAVITY and animations 0 keep the window's current setting.
     */
    protected final void setWindowStyle(int mode, int gravity, int animations)
    {
        final Window window = getWindow();
        if (mode == DialogSize.MATCH_WIDTH || mode == DialogSize.FULL_SCREEN)
        {
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            final DisplayMetrics             metrics      = getContext().getResources().getDisplayMetrics();
            layoutParams.width = metrics.widthPixels;
            if (mode == DialogSize.FULL_SCREEN)
            {
                final Context context = getContext();
                // 全屏高度需减去状态栏高度，取不到时按 20sp 估算
                int statusBarHeight;
                int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // If the platform dimen is not found, the height is estimated as 20 scaled pixels,
                // e.g. a scaledDensity of 3.0 gives 60 px.
                if (identifier > 0)
                {
                    statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
                } else
                {
                    statusBarHeight = (int) (context.getResources().getDisplayMetrics().scaledDensity * 20);
                }
                // Example: a 1920 px tall display with a 63 px status bar yields a window height
                // of 1857 px.
                layoutParams.height = metrics.heightPixels - statusBarHeight;
            }
            window.setAttributes(layoutParams);
        }
        if (gravity != Gravity.NO_GRAVITY)
        {
            window.setGravity(gravity);
        }
        if (animations != 0)
        {
            window.setWindowAnimations(animations);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void initViews(View v)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view is created and set before initViews runs, so initViews receives a
        // layout that is already installed in the dialog.
        final View contentView = createContentView(getLayoutInflater());
        setContentView(contentView);
        initViews(contentView);
    }
}
