/*
 * Fills one coupon row from a CouponsBean.NormalBean. The constructor looks up the row's views
 * once and keeps the row's Context, and bind writes the sign, amount, spend-limit text, name,
 * validity range and a status icon into those views each time the row receives data. Cash coupons
 * (type "1") take one path for the sign, amount and limit text, and every other type takes
 * another; the date and status steps are shared by both.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.CouponsBean;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.NumberUtil;

public final class CouponHolder extends BaseViewHolder {
    /**
     * Context of the row view, taken in the constructor; bind uses it to read string and drawable
     * resources.
     */
    Context context;
    ImageView stateIcon;
    private TextView sign;
    private TextView money;
    private TextView maxMoneyLimit;
    private TextView name;
    private TextView validity;

    /**
     * Expects a CouponsBean.NormalBean: any other object throws ClassCastException at the cast,
     * while null leaves every view as it was.
     */
    @Override
    public void bind(Object data) {
        CouponsBean.NormalBean bean = (CouponsBean.NormalBean) data;
        if (bean != null) {
            // Type "1" shows the currency sign from R.string.rmb and a cash amount; any other
            // type, null included, takes the else branch.
            if ("1".equals(bean.type)) {
                this.sign.setText(context.getResources().getString(R.string.rmb));
                String maxMoneyLimitString;
                // use_type "2" fills a format with both limit_money and max_money; every other
                // use_type fills a format with limit_money alone.
                if ("2".equals(bean.use_type)) {
                    maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_min_max_money_limit, bean.limit_money, bean.max_money);
                } else {
                    maxMoneyLimitString = context.getResources().getString(R.string.text_item_coupon_max_money_limit, bean.limit_money);
                }
                this.maxMoneyLimit.setText(maxMoneyLimitString);
                // Only an amount with a dot after its first character is parsed with
                // Double.valueOf and passed through roundTo2Decimals and then trimTrailingZeros;
                // whole amounts, and ones starting with a dot such as ".5", are shown as the raw
                // string.
                if (bean.coupons_value.indexOf(".") > 0) {
                    this.money.setText(NumberUtil.trimTrailingZeros("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.coupons_value))));
                } else {
                    this.money.setText(bean.coupons_value);
                }
            } else {
                this.sign.setText("折");
                // indexOf returns -1 when there is no dot, so only a dot past index 0 cuts the
                // fraction: "100.50" becomes "100", while "100" and ".5" pass through unchanged.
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
                // Unlike the cash branch, the value here always goes through Double.valueOf, which
                // throws on null or non-numeric text.
                this.money.setText("" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.coupons_value)));
            }
            this.name.setText(bean.coupons_name);
            // Appending "000" multiplies the stored value by 1000 before parsing, e.g.
            // "1500000000" becomes 1500000000000, the millisecond count passed to
            // formatTimeCached; a null or non-numeric field makes Long.parseLong throw
            // NumberFormatException.
            String start = DateUtil.formatTimeCached(Long.parseLong(bean.effective_start_time + "000"), "yyyy.MM.dd");
            String end = DateUtil.formatTimeCached(Long.parseLong(bean.effective_end_time + "000"), "yyyy.MM.dd");
            this.validity.setText(context.getResources().getString(R.string.text_item_coupon_validity, start, end));
            // Status "2", "3" and "4" each pick a different mipmap, which is decoded to a bitmap
            // on every bind.
            if ("2".equals(bean.status)) {
                this.stateIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_pay_overdue));
            } else if ("3".equals(bean.status)) {
                this.stateIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_pay_use));
            } else if ("4".equals(bean.status)) {
                this.stateIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_pay_obtain));
            }
        }

    }

    /**
     * Looks up each child view once so that bind can reuse the references.
     */
    public CouponHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        sign = (TextView) itemView.findViewById(R.id.tv_sign);
        money = (TextView) itemView.findViewById(R.id.tv_money);
        maxMoneyLimit = (TextView) itemView.findViewById(R.id.tv_max_money_limit);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        validity = (TextView) itemView.findViewById(R.id.tv_validity);
        stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
    }
}
