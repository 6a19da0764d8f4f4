/*
 * Renders one recharge order in a list and opens its detail screen with type "recharge" when
 * tapped. bind writes the stage, remaining amount, time, order number, card number and amount into
 * formatted string resources, and then maps the status string to a label. It sets no colours and
 * hides no views, so each status changes only the label text.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.OrderDetailActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.RechargeOrderListBean;

public final class RechargeOrderViewHolder extends BaseViewHolder {
    private RelativeLayout rootLayout;
    private TextView payTimeView, orderNumberView, rechargeCardNumberView, moneyView, stateView, stageView, surplusMoneyView;
    Context context;
    @Override
    public final void bind(Object o) {
        // The item must be a RechargeOrderBean; a null item leaves the row unchanged.
        final RechargeOrderListBean.RechargeOrderBean bean = (RechargeOrderListBean.RechargeOrderBean) o;
        if (bean != null) {
            // The listener is replaced on every bind, so a recycled row opens the order it now
            // shows.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // "recharge" tells OrderDetailActivity which kind of bean to read from "data".
                    intent.putExtra("type", "recharge");
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                }
            });
            // The stage is count and total_time joined by a slash, e.g. count 2 and total_time 6
            // give "2/6", before it fills the resource placeholder.
            stageView.setText(context.getResources().getString(R.string.text_recharge_stage, bean.count + "/" +bean.total_time));
            surplusMoneyView.setText(context.getResources().getString(R.string.text_recharge_surplus_money, bean.successPrice));
            // ctime, not a separate pay time, goes into the view labelled as the pay time.
            payTimeView.setText(context.getResources().getString(R.string.text_recharge_utime, bean.ctime));
            orderNumberView.setText(context.getResources().getString(R.string.text_recharge_order_number, bean.order_number));
            rechargeCardNumberView.setText(context.getResources().getString(R.string.text_recharge_card_number, bean.card_number));
            moneyView.setText(context.getResources().getString(R.string.text_recharge_money, bean.discount_after_amount));
            // Statuses "1" to "5" each map to their own label. Because the status is compared as a
            // string, a null or any other value falls through to the default label.
            if ("1".equals(bean.status)) {
                stateView.setText(context.getResources().getString(R.string.text_order_state_complete));
            } else if ("2".equals(bean.status)) {
                stateView.setText(context.getResources().getString(R.string.text_order_state_fail));
            } else if ("3".equals(bean.status)) {
                stateView.setText(context.getResources().getString(R.string.text_order_state_being_confirmed));
            } else if ("4".equals(bean.status)) {
                stateView.setText(context.getResources().getString(R.string.text_order_state_close));
            } else if ("5".equals(bean.status)) {
                stateView.setText(context.getResources().getString(R.string.text_order_state_withdraw));
            } else {
                stateView.setText(context.getResources().getString(R.string.text_order_state_default));
            }
        }
    }

    public RechargeOrderViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
        payTimeView = (TextView) itemView.findViewById(R.id.tv_ptime);
        orderNumberView = (TextView) itemView.findViewById(R.id.tv_order_number);
        rechargeCardNumberView = (TextView) itemView.findViewById(R.id.tv_recharge_card_number);
        moneyView = (TextView) itemView.findViewById(R.id.tv_money);
        stateView = (TextView) itemView.findViewById(R.id.tv_state);
        stageView = (TextView) itemView.findViewById(R.id.tv_recharge_stage);
        surplusMoneyView = (TextView) itemView.findViewById(R.id.tv_recharge_surplus_money);
    }
}
