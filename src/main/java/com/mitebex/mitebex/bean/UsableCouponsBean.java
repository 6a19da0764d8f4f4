/*
 * Holds two lists, coupons and vip, whose elements are Serializable and Comparable. Sorting
 * coupons puts the largest coupons_value first, while sorting vip cards puts the smallest
 * card_discount first. Both break ties by end time, with the earliest ending first, and both parse
 * their strings again on every comparison.
 */
package com.mitebex.mitebex.bean;

import com.mitebex.mitebex.utils.DateUtil;

import java.io.Serializable;
import java.util.List;

public class UsableCouponsBean {
    public List<CouponsBean> coupons;
    public List<VipBean> vip;


    public static class VipBean implements Serializable,Comparable<VipBean> {
        public String card_name;
        public String type;
        public String card_discount;
        public String min_money;
        public String max_money;
        public String start_time;
        public String end_time;
        public String id;

        @Override
        public int compareTo(VipBean o) {
            int intVal = 0;
            // Subtracting this minus other gives an ascending order: discounts 8 and 9 give -1, so
            // the 8 card sorts first. Because of the int cast, gaps under 1, such as 0.8 against
            // 0.9, count as equal and fall to the end-time check.
            double result = Double.parseDouble(this.card_discount) - Double.parseDouble(o.card_discount);
            if ((int) result == 0) {
                Long long_now = DateUtil.currentTimeSeconds();
                int this_rest_time = Integer.parseInt(this.end_time) - long_now.intValue();
                int o_rest_time = Integer.parseInt(o.end_time) - long_now.intValue();
                // The shared now value cancels out, so this is this end_time minus the other's,
                // and a card ending sooner sorts first. A null or non-numeric end_time makes
                // Integer.parseInt throw NumberFormatException.
                intVal = this_rest_time - o_rest_time;
            } else {
                intVal = (int) result;
            }
            return intVal;
        }
    }

    public static class CouponsBean implements Serializable,Comparable<CouponsBean> {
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

        @Override
        public int compareTo(CouponsBean o) {
            // The subtraction is reversed: values 50 and 20 give 20 - 50 = -30, so the 50 coupon
            // comes first. After the cast, a gap under 1 counts as zero.
            double result = Double.parseDouble(o.coupons_value) - Double.parseDouble(this.coupons_value);
            int result_int = (int) result;
            if (result_int == 0) {
                Long long_now = DateUtil.currentTimeSeconds();
                int this_rest_time = Integer.parseInt(this.effective_end_time) - long_now.intValue();
                int o_rest_time = Integer.parseInt(o.effective_end_time) - long_now.intValue();
                // When values are equal, end times decide, and the coupon expiring soonest comes
                // first.
                return (this_rest_time - o_rest_time);
            }
            return result_int;
        }

        @Override
        public String toString() {
            return "CouponsBean{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", coupons_id='" + coupons_id + '\'' +
                    ", use_type='" + use_type + '\'' +
                    ", max_money=" + max_money +
                    ", coupons_name='" + coupons_name + '\'' +
                    ", coupons_value='" + coupons_value + '\'' +
                    ", coupons_type='" + coupons_type + '\'' +
                    ", belong_type='" + belong_type + '\'' +
                    ", belong='" + belong + '\'' +
                    ", effective_start_time='" + effective_start_time + '\'' +
                    ", effective_end_time='" + effective_end_time + '\'' +
                    ", limit_money='" + limit_money + '\'' +
                    ", create_time='" + create_time + '\'' +
                    '}';
        }
    }
}
