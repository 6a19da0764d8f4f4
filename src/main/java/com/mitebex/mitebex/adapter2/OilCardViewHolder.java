/*
 * Shows an oil card's name and number in one list row, and a tap opens the payment screen for that
 * card.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.OilCardPaymentActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.OilCardListBean;

public final class OilCardViewHolder extends BaseViewHolder {
    LinearLayout rootLayout;
    TextView nameView, cardNumberView;
    Context context;
    @Override
    public final void bind(Object o) {
        // The item must be an OilCardBean; a null item leaves the row's text and click handler as
        // they were.
        final OilCardListBean.OilCardBean bean = (OilCardListBean.OilCardBean) o;
        if (bean != null) {
            // The listener is set again on each bind, so a recycled row pays with the card it
            // currently shows.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, OilCardPaymentActivity.class);
                    // The whole bean is passed as "data", so the payment screen gets every field
                    // of the card and not just the two shown here.
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                }
            });
            this.nameView.setText(bean.name);
            this.cardNumberView.setText(bean.oil_card_number);
        }
    }

    public OilCardViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        cardNumberView = (TextView) itemView.findViewById(R.id.tv_card_number);
    }
}
