package com.mitebex.mitebex.bean;

/**
 * status is an int, so a missing value acts as 0.
 */
public class OilCardPayResultBean
{
    // status = 0进入订单信息页  1-1终点 2订单详情
    public int status;
    public String tips;
}
