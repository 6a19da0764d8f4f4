/*
 * Response holder: a numeric code and message plus payment data with order number, response text
 * and status.
 */
package com.mitebex.mitebex.bean;

public class ALiPayBean {
    public int code;
    public String message;
    public PayBean data;

    public class PayBean {
        public String order_number;
        public String response;
        public String status;
    }
}
