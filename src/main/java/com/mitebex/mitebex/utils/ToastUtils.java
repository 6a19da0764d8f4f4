/*
 * Shows short, centred toasts through one shared Toast instance, displayed via VdsAgent.showToast.
 * The first call creates the Toast. Later calls from either overload only replace its text and
 * duration, so a new message takes over the toast already on screen instead of queueing another. A
 * null context shows nothing.
 */
package com.mitebex.mitebex.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * toast简单控制工具类
 */
public final class ToastUtils {

    /**
     * Shared by both overloads and created only once. Because of this, the centre gravity set at
     * creation carries over to every later message.
     */
    private static Toast toast = null;

    public static void showToast(Context mContext, int resId) {
        if (mContext != null) {
            //如果对象为空新创建对象
            if (toast == null) {
                // Uses the application context so the Toast does not hold the Activity.
                toast = Toast.makeText(mContext.getApplicationContext(), resId, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                //将提示框在屏幕中垂直和水平居中显示 (Gravity.CENTER, 0, 0)表示在屏幕中间
            } else {
                // The duration is reset on each reuse so every message is shown briefly.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setText(resId);
            }
            VdsAgent.showToast(toast);
        }
    }

    public static void showToast(Context mContext, CharSequence text) {
        if (mContext != null) {
            //如果对象为空新创建对象
            if (toast == null) {
                // Same creation path as the resource-id overload, here with a text argument.
                toast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                //将提示框在屏幕中垂直和水平居中显示 (Gravity.CENTER, 0, 0)表示在屏幕中间
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setText(text);
            }
            VdsAgent.showToast(toast);
        }
    }

}
