/*
 * Response holder for card creation: code, message and order data with number, pay amount and
 * creation time, each level printing its fields in toString.
 */
package com.mitebex.mitebex.bean;

public class CreateCardBean {

    public int code;
    public String message;
    public DataBean data;

    /**
     * Nests the DataBean's toString; a null data prints as null.
     */
    @Override
    public String toString() {
        return "CreateCardBean{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public static class DataBean {

        public String order_num;
        public String pay_amount;
        public String order_ctime;

        @Override
        public String toString() {
            return "DataBean{" +
                    "order_num='" + order_num + '\'' +
                    ", pay_amount='" + pay_amount + '\'' +
                    ", order_ctime='" + order_ctime + '\'' +
                    '}';
        }
    }
}
