/*
 * Holds a list of recharge records. Every field of a record, including amounts, rates and times,
 * is kept as a string, so callers parse any number they need.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class RechargeOrderListBean {
    /**
     * Each element is an inner, non-static RechargeOrderBean, so it carries a reference to the
     * list bean that holds it.
     */
    public List<RechargeOrderBean> list;

    //充值记录
    public class RechargeOrderBean implements Serializable {
        public String id;
        public String uuid;
        public String order_number;
        public String packets_id;
        public String successPrice;
        public String packets_type;
        public String product_id;
        public String product_name;
        public String card_id;
        public String card_number;
        public String oil_drip;
        public String user_id;
        public String user_name;
        public String count;
        public String unit_price;
        public String total_time;
        public String discount_before_amount;
        public String discount_after_amount;
        public String discount_rate;
        public String discount_money;
        public String status;
        public String ctime;
        public String utime;
        public String status_name;
    }
}
