package com.mitebex.mitebex.bean;

public class LastOrderInfoBean
{
    public String car_number;
    public String oil_name; // 要加的油品名称
    /**
     * An int defaults to 0, so a missing value reads as "no order".
     */
    public int oil_status; // 0没有订单 1加油中 2加油结束未支付
    public int type_id; // 要加的油品类型
}
