/*
 * Data holder for discount cards split into two lists, dated and usable, of the same card type;
 * the usage counts oil_times and limit_num are ints, other values strings.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class DiscountCardListBean {


    public List<DiscountCardBean> dated;
    public List<DiscountCardBean> usable;

    public class DiscountCardBean implements Serializable{

        public String type;
        public String card_name;
        public String card_discount;
        public String max_money;
        public String min_money;
        public String end_time;
        public String shop_id;
        public String belong_name;
        public String start_time;
        public int oil_times;
        public int limit_num;
        public String belong;
    }
}
