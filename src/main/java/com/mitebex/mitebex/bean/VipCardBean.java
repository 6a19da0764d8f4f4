/*
 * Holds usable and dated vip cards. Both lists share the UsableBean type, whose seven fields,
 * including discounts, money limits and times, are all strings.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class VipCardBean {
    public List<UsableBean> usable;
    public List<UsableBean> dated;

    public static class UsableBean implements Serializable {
        public String card_name;
        public String type;
        public String card_discount;
        public String min_money;
        public String max_money;
        public String start_time;
        public String end_time;
    }
}
