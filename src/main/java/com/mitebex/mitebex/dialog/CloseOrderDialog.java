/*
 * Confirmation dialog for closing one oil-filled order. It keeps the order bean and listener given
 * to the constructor, and on confirm hands that same bean back to the listener and then closes.
 * Cancel only dismisses, so nothing reaches the listener.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.bean.OilFilledListBean;
import com.mitebex.mitebex.fragment.OilFilledFragment;
import com.mitebex.mitebex.utils.DensityUtil;

/**
 * 关闭订单提示
 */
public final class CloseOrderDialog extends BaseDialog {
    OilFilledListBean.OilFilledBean bean;
    OilFilledFragment.OrderActionListener listener;

    public CloseOrderDialog(Context context, OilFilledListBean.OilFilledBean bean, OilFilledFragment.OrderActionListener listener) {
        // Passes the transparent-background style to BaseDialog, where the other dialogs here use
        // the single-argument constructor.
        super(context, R.style.dialog_bgTransparent);
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_close_order, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Width and height are fixed at 311 by 230 dp, converted to pixels through DensityUtil,
        // and the window is centred on screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtil.dpToPx(getContext(), 311);
        lp.height = DensityUtil.dpToPx(getContext(), 230);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        rootView.findViewById(R.id.btn_dialog_close_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        rootView.findViewById(R.id.btn_dialog_close_order_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is called without a null check, so the constructor must be given a
                // non-null listener; the callback runs before dismiss.
                listener.closeOrder(bean);
                dismiss();
            }
        });
    }
}
