/*
 * Shows a coupon that the user can pick and returns it to the screen that started the picker. bind
 * fills the same fields as UnusableCouponHolder but shows the tip only when one is present. It
 * also makes a tap on the row container finish the hosting Activity with RESULT_OK and the coupon
 * stored under "coupon". For that step to work, the row's Context must be the Activity itself.
 */
package com.mitebex.mitebex.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.SelectCouponsBean;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.NumberUtil;

public final class UsableCouponHolder extends BaseViewHolder {
    /**
     * Context of the row view; the click handler casts it to Activity.
     */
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
        final SelectCouponsBean.SelectCouponsUsableBean bean = (SelectCouponsBean.SelectCouponsUsableBean) data;
        if (bean != null) {
            // A listener is registered on each bind so it captures this bind's bean; a null bean
            // skips this step and leaves any earlier listener in place.
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Hands the click to the GrowingIO VdsAgent before returning the result.
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    // The bean must be Serializable or Parcelable for this putExtra; the result
                    // carries it under the key "coupon".
                    intent.putExtra("coupon", bean);
                    // This throws ClassCastException if the row's Context is not an Activity, for
                    // example when it is a wrapper Context.
                    Activity activity = (Activity) context;
                    // The result is set before finish() so that it is part of what the finishing
                    // Activity delivers back.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
            this.sign.setText(context.getResources().getString(R.string.rmb));
            // A dot past index 0 sends the amount through Double.valueOf, roundTo2Decimals and
            // trimTrailingZeros; values such as "10" or ".5" are shown raw.
            if (bean.coupons_value.indexOf(".") > 0) {
                this.money.setText(NumberUtil.trimTrailingZeros("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.coupons_value))));
            } else {
                this.money.setText(bean.coupons_value);
            }
            String maxMoneyLimitString;
            // use_type "2" shows both limit_money and max_money; any other value, null included,
            // shows limit_money alone.
            if ("2".equals(bean.use_type)) {
                maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_min_max_money_limit, bean.limit_money, bean.max_money);
            }else{
                maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_max_money_limit, bean.limit_money);
            }
            this.maxMoneyLimit.setText(maxMoneyLimitString);
            this.name.setText(bean.coupons_name);
            // The "000" suffix multiplies the stored value by 1000, e.g. "1500000000" becomes
            // 1500000000000; null or non-numeric text makes Long.parseLong throw
            // NumberFormatException.
            String start = DateUtil.formatTimeCached(Long.parseLong(bean.effective_start_time + "000"), "yyyy.MM.dd");
            String end = DateUtil.formatTimeCached(Long.parseLong(bean.effective_end_time + "000"), "yyyy.MM.dd");
            this.validity.setText(context.getResources().getString(R.string.text_item_coupon_validity, start, end));

            // A null or empty tip hides the view; both branches set visibility so a recycled row
            // does not keep its earlier state.
            if (TextUtils.isEmpty(bean.tips)) {
                this.tip.setVisibility(View.GONE);
            } else {
                this.tip.setVisibility(View.VISIBLE);
                this.tip.setText(bean.tips);
            }
        }
    }

    /**
     * Finds the container and the coupon views once; bind uses the container only to attach the
     * click listener.
     */
    public UsableCouponHolder(View itemView) {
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
