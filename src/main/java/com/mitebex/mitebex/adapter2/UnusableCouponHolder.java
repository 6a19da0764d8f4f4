/*
 * Binds a SelectCouponsBean.SelectCouponsNoUsableBean into a coupon row that always shows a tip.
 * Every coupon gets the currency sign. The amount, spend-limit text, name and validity dates
 * follow the same rules as the cash-coupon path of the other holders. No click listener is set.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.SelectCouponsBean;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.NumberUtil;

public final class UnusableCouponHolder extends BaseViewHolder {
    Context context;
    private RelativeLayout layout;
    private TextView sign;
    private TextView money;
    private TextView maxMoneyLimit;
    private TextView name;
    private TextView validity;
    private TextView tip;

    @Override
    public void bind(Object data) {
        SelectCouponsBean.SelectCouponsNoUsableBean bean = (SelectCouponsBean.SelectCouponsNoUsableBean) data;
        if (bean != null) {
            // The currency sign is set for every bean, because there is no discount branch here.
            this.sign.setText(context.getResources().getString(R.string.rmb));
            // A dot past index 0 sends the amount through Double.valueOf, roundTo2Decimals and
            // trimTrailingZeros; values such as "15" or ".5" are shown as they are.
            if (bean.coupons_value.indexOf(".") > 0) {
                this.money.setText(NumberUtil.trimTrailingZeros("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.coupons_value))));
            } else {
                this.money.setText(bean.coupons_value);
            }
            String maxMoneyLimitString;
            // use_type "2" shows the min–max format with limit_money and max_money; every other
            // value, null included, shows the format with limit_money alone.
            if ("2".equals(bean.use_type)) {
                maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_min_max_money_limit, bean.limit_money, bean.max_money);
            } else {
                maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_max_money_limit, bean.limit_money);
            }
            this.maxMoneyLimit.setText(maxMoneyLimitString);
            this.name.setText(bean.coupons_name);
            // Appending "000" multiplies the stored value by 1000 before parsing: "1500000000"
            // becomes 1500000000000; null or non-numeric values make Long.parseLong throw
            // NumberFormatException.
            String start = DateUtil.formatTimeCached(Long.parseLong(bean.effective_start_time + "000"), "yyyy.MM.dd");
            String end = DateUtil.formatTimeCached(Long.parseLong(bean.effective_end_time + "000"), "yyyy.MM.dd");
            this.validity.setText(context.getResources().getString(R.string.text_item_coupon_validity, start, end));

            // The tip is written every time and never hidden, so a null tips field leaves the view
            // showing empty text.
            this.tip.setText(bean.tips);
        }
    }

    /**
     * Uses the same child view ids as UsableCouponHolder, each looked up once.
     */
    public UnusableCouponHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
        sign = (TextView) itemView.findViewById(R.id.tv_item_coupon_sign);
        money = (TextView) itemView.findViewById(R.id.tv_item_coupon_money);
        maxMoneyLimit = (TextView) itemView.findViewById(R.id.tv_item_coupon_max_money_limit);
        name = (TextView) itemView.findViewById(R.id.tv_item_coupon_name);
        validity = (TextView) itemView.findViewById(R.id.tv_item_coupon_validity);
        tip = (TextView) itemView.findViewById(R.id.tv_nousable_tip);
    }
}
