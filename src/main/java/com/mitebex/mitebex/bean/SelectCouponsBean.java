/*
 * Splits coupons into a usable list and a notAvailable list. Only usable coupons are Comparable,
 * and sorting them puts the highest coupons_value first, then the one with the earliest
 * effective_end_time.
 */
package com.mitebex.mitebex.bean;

import com.mitebex.mitebex.utils.DateUtil;

import java.io.Serializable;
import java.util.List;

public class SelectCouponsBean {
    public List<SelectCouponsUsableBean> usable;
    public List<SelectCouponsNoUsableBean> notAvailable;

    // 可用优惠券
    public static class SelectCouponsUsableBean implements Serializable, Comparable<SelectCouponsUsableBean> {
        public String id;
        public String user_id;
        public String uuid;
        public String coupons_id;
        public String use_type;
        public String max_money;
        public String coupons_name;
        public String coupons_value;
        public String coupons_type;
        public String belong_type;
        public String belong;
        public String effective_start_time;
        public String effective_end_time;
        public String limit_money;
        public String create_time;
        public String tips;

        @Override
        public int compareTo(SelectCouponsUsableBean o) {
            // Subtracting in the order other minus this gives a descending order: values 20 and 10
            // yield 10 - 20 = -10, so the 20 coupon sorts first. A null or non-numeric
            // coupons_value makes Double.parseDouble throw.
            double result = Double.parseDouble(o.coupons_value) - Double.parseDouble(this.coupons_value);
            // The cast drops the fraction, so values 10.5 and 10 give 0 and count as equal,
            // falling through to the end-time check.
            int result_int = (int) result;
            if (result_int == 0) {
                Long long_now = DateUtil.currentTimeSeconds();
                int this_rest_time = Integer.parseInt(this.effective_end_time) - long_now.intValue();
                int o_rest_time = Integer.parseInt(o.effective_end_time) - long_now.intValue();
                // The same now value is taken off both sides, so this equals this end time minus
                // the other's, and the coupon that ends sooner sorts first.
                return (this_rest_time - o_rest_time);
            }
            return result_int;
        }
    }

    // 不可用优惠券
    public static class SelectCouponsNoUsableBean implements Serializable {
        public String user_id;
        public String coupons_name;
        public String coupons_value;
        public String effective_start_time;
        public String effective_end_time;
        public String limit_money;
        public String tips;
        public String platform;
        public String use_type;
        public String max_money;
        public String difference;
        public String belong;
        public String get_status;
    }
}
