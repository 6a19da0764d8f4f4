/*
 * Binds a CouponsBean.NormalBean into a coupon row that also has an optional tip line. The
 * constructor caches the views and the Context. bind chooses the cash or the discount path by type
 * and fills the sign, amount and spend-limit text, then the name, the validity range and the tip.
 * It differs from CouponHolder in handling three use_type values and in showing or hiding a tip
 * where CouponHolder sets a status icon.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.CouponsBean;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.NumberUtil;

public final class NormalCouponHolder extends BaseViewHolder {
    Context context;
    private TextView sign;
    private TextView money;
    private TextView maxMoneyLimit;
    private TextView name;
    private TextView validity;
    /**
     * Tip line that bind hides when the bean has no tips.
     */
    private TextView tip;

    @Override
    public void bind(Object data) {
        CouponsBean.NormalBean bean = (CouponsBean.NormalBean) data;
        if (bean != null) {
            if ("1".equals(bean.type)) {
                this.sign.setText(context.getResources().getString(R.string.rmb));
                String maxMoneyLimitString = "";
                // use_type "1" and "3" fill single-limit formats with limit_money, and "2" fills
                // the min–max format; any other value keeps the empty string, so the limit text is
                // cleared rather than left over from an earlier row.
                if ("1".equals(bean.use_type)) {
                    maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_max_money_limit, bean.limit_money);
                } else if ("2".equals(bean.use_type)) {
                    maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_min_max_money_limit, bean.limit_money, bean.max_money);
                } else if ("3".equals(bean.use_type)) {
                    maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_max_money_limit_fixed, bean.limit_money);
                }
                this.maxMoneyLimit.setText(maxMoneyLimitString);
                // Only a dot past index 0 routes the amount through Double.valueOf,
                // roundTo2Decimals and trimTrailingZeros; values such as "20" and ".5" are shown
                // raw.
                if (bean.coupons_value.indexOf(".") > 0) {
                    this.money.setText(NumberUtil.trimTrailingZeros("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.coupons_value))));
                } else {
                    this.money.setText(bean.coupons_value);
                }
            } else {
                this.sign.setText("折");
                // Each bound is cut at its first dot when that dot is past index 0, e.g. "30.00"
                // becomes "30".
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
                this.maxMoneyLimit.setText(context.getResources().getString(R.string.text_item_coupon_min_max_money_limit, min, max));
                // The discount value always passes through Double.valueOf, which throws on null or
                // non-numeric text.
                this.money.setText("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.coupons_value)));
            }
            this.name.setText(bean.coupons_name);
            // Each timestamp gains three zeros before parsing, which multiplies it by 1000:
            // "1500000000" becomes 1500000000000.
            String start = DateUtil.formatTimeCached(Long.parseLong(bean.effective_start_time + "000"), "yyyy.MM.dd");
            String end = DateUtil.formatTimeCached(Long.parseLong(bean.effective_end_time + "000"), "yyyy.MM.dd");
            this.validity.setText(context.getResources().getString(R.string.text_item_coupon_validity, start, end));
            // TextUtils.isEmpty treats null and "" alike, so both hide the tip; visibility is set
            // in both branches so a recycled row does not keep the previous row's state.
            if (TextUtils.isEmpty(bean.tips)) {
                this.tip.setVisibility(View.GONE);
            } else {
                this.tip.setVisibility(View.VISIBLE);
                this.tip.setText(bean.tips);
            }
        }
    }

    /**
     * Looks up the row's views by the item_coupon ids plus the tip view, once per holder.
     */
    public NormalCouponHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        sign = (TextView) itemView.findViewById(R.id.tv_item_coupon_sign);
        money = (TextView) itemView.findViewById(R.id.tv_item_coupon_money);
        maxMoneyLimit = (TextView) itemView.findViewById(R.id.tv_item_coupon_max_money_limit);
        name = (TextView) itemView.findViewById(R.id.tv_item_coupon_name);
        validity = (TextView) itemView.findViewById(R.id.tv_item_coupon_validity);
        tip = (TextView) itemView.findViewById(R.id.tv_nousable_tip);
    }
}
