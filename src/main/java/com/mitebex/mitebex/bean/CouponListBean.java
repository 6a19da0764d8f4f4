/*
 * Data holder for user coupons: two lists of the same coupon type, each coupon carrying amounts,
 * limits, validity dates and use state as strings, plus an optional nested product record; both
 * nested classes print all their fields in toString.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class CouponListBean 
{

    /**
     * Same element type as noUse; the two lists are separate and nothing here merges or filters
     * them.
     */
    public List<CouponNoUseBean> data;

    public List<CouponNoUseBean> noUse;

    /**
     * Coupon record; numeric values such as amount, rate and limit_money are strings, so any
     * arithmetic needs parsing first.
     */
    public class CouponNoUseBean implements Serializable {

        public String id;
        public String user_id;
        public String uuid;
        public String packets_id;
        public String packets_name;
        public String amount;//减免金额 最多使用金额
        public String rate;//费率
        public String effective_start;
        public String effective_end;
        public String limit_desc;//使用范容 3,5,7,8,
        public String is_use;//是否使用 0 未使用 1已使用 2废除
        public String create_time;
        public String update_time;
        public String products_id;//归属产品ID
        public String packets_type; //1最高减免 2单笔限制
        public String days;
        public String limit_money;//必须大于 多少钱才能用 limit
        public String max_discount;//最高减免金额
        public String limit_node;//最低使用金额
        public String use_time;
        public String use_order_id;//使用的订单ID
        public String single_limit;//单笔限制金额
        /**
         * Nested product record for the coupon; its toString is embedded in the coupon's toString,
         * and a null value prints as null.
         */
        public Product product_info;

        /**
         * Every field except use_time and product_info is wrapped in single quotes, so a missing
         * string shows as 'null' in quotes while a missing use_time shows as bare null.
         */
        @Override
        public String toString() {
            return "CouponNoUseBean{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", packets_id='" + packets_id + '\'' +
                    ", packets_name='" + packets_name + '\'' +
                    ", amount='" + amount + '\'' +
                    ", rate='" + rate + '\'' +
                    ", effective_start='" + effective_start + '\'' +
                    ", effective_end='" + effective_end + '\'' +
                    ", limit_desc='" + limit_desc + '\'' +
                    ", is_use='" + is_use + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", products_id='" + products_id + '\'' +
                    ", packets_type='" + packets_type + '\'' +
                    ", days='" + days + '\'' +
                    ", limit_money='" + limit_money + '\'' +
                    ", max_discount='" + max_discount + '\'' +
                    ", limit_node='" + limit_node + '\'' +
                    ", use_time=" + use_time +
                    ", use_order_id='" + use_order_id + '\'' +
                    ", single_limit='" + single_limit + '\'' +
                    ", product_info=" + product_info +
                    '}';
        }
    }

    /**
     * Product record; inner and non-static like CouponNoUseBean, so each instance belongs to an
     * enclosing CouponListBean. All values, including flags such as is_trade and is_recommend, are
     * strings.
     */
    public class Product implements Serializable{

        public String id;
        public String ctime;
        public String utime;
        public String product_name;
        public String product_time;
        public String product_discount;
        public String is_trade;
        public String city_id;
        public String belong;
        public String oil_trade;
        public String image_url;
        public String is_recommend;

        /**
         * Prints all twelve fields, each in single quotes.
         */
        @Override
        public String toString() {
            return "Product{" +
                    "id='" + id + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", utime='" + utime + '\'' +
                    ", product_name='" + product_name + '\'' +
                    ", product_time='" + product_time + '\'' +
                    ", product_discount='" + product_discount + '\'' +
                    ", is_trade='" + is_trade + '\'' +
                    ", city_id='" + city_id + '\'' +
                    ", belong='" + belong + '\'' +
                    ", oil_trade='" + oil_trade + '\'' +
                    ", image_url='" + image_url + '\'' +
                    ", is_recommend='" + is_recommend + '\'' +
                    '}';
        }
    }


}
