/*
 * Renders one oil-filling order in a list and offers to pay or close it while it is unpaid. bind
 * fills in the time, number, station and amount through formatted string resources, and takes the
 * status label from OrderStateText. It then picks a colour and whether the action row shows, based
 * on the status string. The OrderActionListener passed to the constructor is handed to PayDialog
 * and CloseOrderDialog, so the owning fragment hears about what the user does in them. A tap
 * anywhere else on the row opens the order detail with type "oilFilled".
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.OrderDetailActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.OilFilledListBean;
import com.mitebex.mitebex.config.OrderStateText;
import com.mitebex.mitebex.dialog.CloseOrderDialog;
import com.mitebex.mitebex.dialog.PayDialog;
import com.mitebex.mitebex.fragment.OilFilledFragment;

public final class OilFilledViewHolder extends BaseViewHolder {
    private RelativeLayout rootLayout;
    private TextView utimeView, orderNumberView, gasStationView, moneyView, stateView;
    private LinearLayout moreLayout;
    private Button payButton, cancelButton;
    Context context;
    /**
     * This listener is set once in the constructor and is shared by every dialog this row opens.
     */
    OilFilledFragment.OrderActionListener listener;
    @Override
    public final void bind(Object o) {
        // The item must be an OilFilledBean; a null item leaves the row unchanged.
        final OilFilledListBean.OilFilledBean bean = (OilFilledListBean.OilFilledBean) o;
        if (bean != null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // The "type" extra tells OrderDetailActivity to read "data" as an oil-filling
                    // order rather than a recharge.
                    intent.putExtra("type", "oilFilled");
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                }
            });
            // Each line fills a placeholder in its string resource, so the label wording lives in
            // the resources and only the value comes from the bean.
            utimeView.setText(context.getResources().getString(R.string.text_oil_filled_utime, bean.pay_time));
            orderNumberView.setText(context.getResources().getString(R.string.text_oil_filled_order_number, bean.order_number));
            gasStationView.setText(context.getResources().getString(R.string.text_oil_filled_gas_station, bean.name));
            moneyView.setText(context.getResources().getString(R.string.text_oil_filled_money, bean.discount_after_amount));
            stateView.setText(OrderStateText.getOrderStateText(context, bean.status));
            // Status is compared as a string, so a null status takes the last branch below.
            if ("0".equals(bean.status)) {
                // Status "0" is the only case that shows the pay and cancel buttons, with the
                // label in red.
                stateView.setTextColor(context.getResources().getColor(R.color.color_F94242));
                moreLayout.setVisibility(View.VISIBLE);
                // Both button listeners are set again here for the current bean. In other states
                // the action row is GONE, so any listeners left from an earlier bean cannot be
                // tapped.
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // PayDialog gets the listener and the bean, so the fragment can react once
                        // the payment step ends.
                        new PayDialog(context, listener, bean).show();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // CloseOrderDialog takes the bean before the listener, the reverse of
                        // PayDialog.
                        new CloseOrderDialog(context, bean, listener).show();
                    }
                });
            } else if ("4".equals(bean.status)) {
                // Status "4" shows a grey label with no actions.
                stateView.setTextColor(context.getResources().getColor(R.color.color_666666));
                moreLayout.setVisibility(View.GONE);
            } else if ("1".equals(bean.status)) {
                // Status "1" shows a green label with no actions.
                stateView.setTextColor(context.getResources().getColor(R.color.color_59B64C));
                moreLayout.setVisibility(View.GONE);
            } else {
                // Any other status offers no action either and has the row layout's own colour, so
                // nothing of an earlier order stays.
                stateView.setTextColor(context.getResources().getColor(R.color.color_F94242));
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    public OilFilledViewHolder(View itemView, OilFilledFragment.OrderActionListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
        utimeView = (TextView) itemView.findViewById(R.id.tv_utime);
        orderNumberView = (TextView) itemView.findViewById(R.id.tv_order_number);
        gasStationView = (TextView) itemView.findViewById(R.id.tv_gas_station);
        moneyView = (TextView) itemView.findViewById(R.id.tv_money);
        stateView = (TextView) itemView.findViewById(R.id.tv_state);
        moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        payButton = (Button) itemView.findViewById(R.id.btn_pay);
        cancelButton = (Button) itemView.findViewById(R.id.btn_cancel);
        this.listener = listener;
    }
}
