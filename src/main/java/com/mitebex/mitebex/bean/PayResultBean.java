/*
 * Response holder: code, pay channel, an order number in data, and a message typed as Object.
 */
package com.mitebex.mitebex.bean;

public class PayResultBean
{

    public int code;
    public Object message;
    public String pay_channel;
    public DataBean data;

    public static class DataBean
    {

        public String order_num;
    }
}
