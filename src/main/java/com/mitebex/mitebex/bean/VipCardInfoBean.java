/*
 * Holds vip card details as strings: fees, discount and limits alongside card fields such as
 * card_discount, start_time and end_time.
 */
package com.mitebex.mitebex.bean;

public class VipCardInfoBean {
    public String message;
    public String vip;
    public String fees;
    public String discount;
    public String min;
    public String max;
    public String card_discount;
    public String min_money;
    public String max_money;
    public String start_time;
    public String end_time;
    public String card_name;
    public String type;
    public String id;
    public String limit_num;
    public String oil_times;

    @Override
    public String toString() {
        // Prints only vip, message, fees, discount, min and max; the card fields declared after
        // them are left out of the text.
        return "VipCardInfoBean{" +
                "vip='" + vip + '\'' +
                ", message='" + message + '\'' +
                ", fees='" + fees + '\'' +
                ", discount='" + discount + '\'' +
                ", min='" + min + '\'' +
                ", max='" + max + '\'' +
                '}';
    }
}
