/*
 * Maps an order state code string to a localized label from the app's string resources.
 */
package com.mitebex.mitebex.config;

import android.content.Context;

import com.mitebex.mitebex.R;

/**
 * 订单状态描述
 */
public final class OrderStateText {

    /**
     * 获取订单状态文本
     *
     * @param context 上下文
     * @param state 订单状态
     * @return 描述文本
     */
    public static String getOrderStateText(Context context, String state) {
        // Each test calls equals on the literal, so a null state matches no case and gets the
        // default label. Only "1" to "5" pick their own label; any other value, such as "0" or "
        // 1", gets the default.
        return ("1".equals(state)) ? context.getResources().getString(R.string.text_order_state_complete)
                : ("2".equals(state)) ? context.getResources().getString(R.string.text_order_state_fail)
                : ("3".equals(state)) ? context.getResources().getString(R.string.text_order_state_being_confirmed)
                : ("4".equals(state)) ? context.getResources().getString(R.string.text_order_state_close)
                : ("5".equals(state)) ? context.getResources().getString(R.string.text_order_state_withdraw)
                : context.getResources().getString(R.string.text_order_state_default);
    }
}
