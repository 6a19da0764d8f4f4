/*
 * Shows one discount card from a DiscountCardListBean.DiscountCardBean. The constructor caches the
 * row's views and Context. bind fills the discount value, a min–max spend range, the name, the
 * validity dates, the remaining uses and a state icon, and makes the whole row open
 * DiscountCardDetailActivity with the bound card. The number and date formatting follow the same
 * steps as the discount branch of the coupon holders.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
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

public final class DiscountCardHolder extends BaseViewHolder {
    /**
     * Row container that receives the click listener in bind.
     */
    RelativeLayout layout;
    Context context;
    private TextView money;
    private TextView maxMoneyLimit;
    private TextView name;
    private TextView validity;
    private TextView surplusCount;
    private ImageView stateIcon;

    @Override
    public void bind(Object data) {

        // Null data leaves the row untouched, including any earlier click listener; data that is
        // not a DiscountCardBean throws ClassCastException.
        final DiscountCardListBean.DiscountCardBean bean = (DiscountCardListBean.DiscountCardBean) data;
        if (bean != null) {
            // A new listener is attached on each bind and replaces the old one, so a recycled row
            // opens the card captured from its latest bind.
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Hands the click to the GrowingIO VdsAgent before the row's own handling.
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, DiscountCardDetailActivity.class);
                    // The card goes under the key "data"; putExtra accepts it only as a
                    // Serializable or a Parcelable.
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                }
            });

            // card_discount is parsed with Double.valueOf, so null throws NullPointerException and
            // non-numeric text throws NumberFormatException.
            this.money.setText("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.card_discount)));
            // Only a dot after index 0 cuts the fraction: "50.00" shows as "50", while "50" and
            // ".5" stay as they are.
            int first = bean.min_money.indexOf(".");
            int first_max = bean.max_money.indexOf(".");
            String min = bean.min_money;
            String max = bean.max_money;
            if (first > 0) {
                min = bean.min_money.substring(0, first);
            }

            if (first_max > 0) {
                max = bean.max_money.substring(0, first_max);
            }
            this.maxMoneyLimit.setText(context.getResources().getString(R.string.text_item_discount_min_max_money_limit, min, max));
            this.name.setText(bean.card_name);
            // The "000" suffix scales the stored value by 1000 before parsing, e.g. "1600000000"
            // becomes 1600000000000, the millisecond count given to formatTimeCached.
            String start = DateUtil.formatTimeCached(Long.parseLong(bean.start_time + "000"), "yyyy.MM.dd");
            String end = DateUtil.formatTimeCached(Long.parseLong(bean.end_time + "000"), "yyyy.MM.dd");
            this.validity.setText(context.getResources().getString(R.string.text_item_discount_card_validity, start, end));
            // Remaining uses are limit_num minus oil_times, turned into text; e.g. 10 and 3 give
            // "7".
            this.surplusCount.setText(context.getResources().getString(R.string.text_item_discount_card_surplus_count, String.valueOf(bean.limit_num - bean.oil_times)));

            // The same mipmap is decoded and set on every bind, whatever the card's fields hold.
            this.stateIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_pay_overdue));
        }

    }

    /**
     * Finds each child view once; bind calls setText on them without null checks.
     */
    public DiscountCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
        money = (TextView) itemView.findViewById(R.id.tv_item_discount_card_history_money);
        maxMoneyLimit = (TextView) itemView.findViewById(R.id.tv_item_discount_card_history_max_money_limit);
        name = (TextView) itemView.findViewById(R.id.tv_item_discount_card_history_name);
        validity = (TextView) itemView.findViewById(R.id.tv_item_discount_card_history_validity);
        surplusCount = (TextView) itemView.findViewById(R.id.tv_item_discount_card_history_surplus_count);
        stateIcon = (ImageView) itemView.findViewById(R.id.iv_item_discount_card_history_state);
    }
}
