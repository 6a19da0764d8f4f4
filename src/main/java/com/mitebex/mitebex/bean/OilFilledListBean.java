/*
 * Data holder for refuelling records: each has card, plate, order and oil identifiers, before and
 * after discount amounts, status and pay time as strings, with oil_gun as an int.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class OilFilledListBean {

    public List<OilFilledBean> list;

    public class OilFilledBean implements Serializable{

        public String vip_card_id;
        public String car_number;
        public String order_number;
        public int oil_gun;
        public String oil_number;
        public String discount_before_amount;
        public String discount_after_amount;
        public String discount_money;
        public String transact_card_money;
        public String status;
        public String pay_time;
        public String name;
    }
}
