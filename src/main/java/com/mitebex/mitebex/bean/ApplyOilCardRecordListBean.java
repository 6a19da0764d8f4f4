/*
 * Data holder for a list of oil card application records, each a set of string fields covering
 * order, payment, identity, delivery and card details.
 */
package com.mitebex.mitebex.bean;

import java.util.ArrayList;
import java.util.List;

public class ApplyOilCardRecordListBean {

    /**
     * Starts as an empty ArrayList, so an unassigned list reads as zero records rather than null.
     */
    public List<ApplyOilCardRecordBean> list = new ArrayList<>();

    public class ApplyOilCardRecordBean {
        public String order_ctime;
        public String pay_amount;
        public String collect_street;
        public String id_address;
        public String id_number;
        public String collect_address;
        public String post_company;
        public String status;
        public String post_number;
        public String card_id;
        public String user_id;
        public String is_push_email;
        public String card_number;
        public String order_number;
        public String remark;
        public String user_name;
        public String user_phone;
    }
}
