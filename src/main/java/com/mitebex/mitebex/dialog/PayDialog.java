/*
 * Asks the user to pay for one filled-oil order by choosing between two payment channels, in a
 * fixed 311 by 230 dp box centred on screen. Either payment row hands the order and a channel key
 * to the OrderActionListener. Every click, the cancel button included, then dismisses the dialog.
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
import com.mitebex.mitebex.bean.OilFilledListBean;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.fragment.OilFilledFragment;
import com.mitebex.mitebex.utils.DensityUtil;

public final class PayDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Receives pay(order, channel) calls; it must be non-null before a payment row is tapped,
     * since onClick calls it directly.
     */
    OilFilledFragment.OrderActionListener listener;
    OilFilledListBean.OilFilledBean oilFilledBean;

    public PayDialog(Context context, OilFilledFragment.OrderActionListener listener, OilFilledListBean.OilFilledBean oilFilledBean) {
        super(context, R.style.dialog_bgTransparent);
        this.listener = listener;
        this.oilFilledBean = oilFilledBean;
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_pay, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(getContext(), 311);
        params.height = DensityUtil.dpToPx(getContext(), 230);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);

        findViewById(R.id.btn_dialog_pay_cancel).setOnClickListener(this);
        findViewById(R.id.tv_dialog_pay_zhifubao).setOnClickListener(this);
        findViewById(R.id.tv_dialog_pay_weixin).setOnClickListener(this);

    }


    @Override
    @Instrumented
    public void onClick(View v ) {
        VdsAgent.onClick(this, v);
        // The channel key passed on is "ali_pay" for the first payment row and "wx_app_pay" for
        // the second. The cancel case does nothing and falls through to dismiss.
        switch (v.getId()) {
            case R.id.btn_dialog_pay_cancel:
                //取消
                break;
            case R.id.tv_dialog_pay_zhifubao:
                //支付宝
                listener.pay(oilFilledBean, "ali_pay");
                break;
            case R.id.tv_dialog_pay_weixin:
                //微信
                listener.pay(oilFilledBean, "wx_app_pay");
                break;
        }
        // Runs after the switch for every id, so the dialog closes whether or not a payment was
        // started.
        dismiss();
    }
}
