/*
 * Fills one row of a discount-card list from a DiscountCardListBean.DiscountCardBean and opens
 * that card's detail screen when the row is tapped. The constructor looks up the child views once,
 * and bind then writes the amount, the spend range, the name, the validity dates and the remaining
 * uses into them. A null item leaves the row as it was.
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
import com.mitebex.mitebex.activity.DiscountCardDetailActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.DiscountCardListBean;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.NumberUtil;

/**
 * 优惠卡卡券列表
 */

public final class DiscountCardViewHolder extends BaseViewHolder {
    RelativeLayout rootLayout;
    private TextView signView, moneyView, maxMoneyLimitView, nameView, validityView, surplusCountView;
    Context context;
    @Override
    public final void bind(Object o) {
        // The adapter's item must be a DiscountCardBean, or the cast throws ClassCastException.
        final DiscountCardListBean.DiscountCardBean bean = (DiscountCardListBean.DiscountCardBean) o;
        if (bean != null) {
            // The listener is replaced on every bind, so a recycled row opens the bean it shows
            // now and not an earlier one.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent  intent = new Intent(context, DiscountCardDetailActivity.class);
                    // The whole bean travels as the "data" extra, so it must be a type an Intent
                    // can carry.
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                }
            });
            // card_discount must parse as a number; a null or non-numeric value throws before the
            // other fields are set.
            this.moneyView.setText("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.card_discount).doubleValue()));
            // Only the part before the first dot is kept, so "100.00" shows as "100".
            int min = bean.min_money.indexOf(".");
            int max = bean.max_money.indexOf(".");
            // A value with no dot (index -1) is kept whole, and so is one starting with a dot
            // (index 0, e.g. ".5").
            String minStr = min > 0 ? bean.min_money.substring(0, min) : bean.min_money;
            String maxStr  = max > 0 ? bean.max_money.substring(0, max) : bean.max_money;
            this.maxMoneyLimitView.setText(context.getResources().getString(R.string.text_item_discount_min_max_money_limit, minStr, maxStr));
            this.nameView.setText(bean.card_name);
            // The times are strings of seconds and "000" turns them into milliseconds, e.g.
            // "1500000000" becomes 1500000000000. A null or non-numeric time throws
            // NumberFormatException.
            String sTime = DateUtil.formatTimeCached(Long.parseLong(bean.start_time + "000"), "yyyy.MM.dd");
            String eTime = DateUtil.formatTimeCached(Long.parseLong(bean.end_time + "000"), "yyyy.MM.dd");
            this.validityView.setText(context.getResources().getString(R.string.text_item_discount_card_validity, sTime, eTime));
            // Remaining uses are limit_num minus oil_times, e.g. 5 - 2 shows "3". The result turns
            // negative if oil_times is larger.
            this.surplusCountView.setText(context.getResources().getString(R.string.text_item_discount_card_surplus_count, String.valueOf(bean.limit_num - bean.oil_times)));
        }
    }

    /**
     * Child views are looked up once here, so bind only fills in content.
     */
    public DiscountCardViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
        signView = (TextView) itemView.findViewById(R.id.tv_item_discount_card_sign);
        moneyView = (TextView) itemView.findViewById(R.id.tv_item_discount_card_money);
        maxMoneyLimitView = (TextView) itemView.findViewById(R.id.tv_item_discount_card_max_money_limit);
        nameView = (TextView) itemView.findViewById(R.id.tv_item_discount_card_name);
        validityView = (TextView) itemView.findViewById(R.id.tv_item_discount_card_validity);
        surplusCountView = (TextView) itemView.findViewById(R.id.tv_item_discount_card_surplus_count);
    }
}
