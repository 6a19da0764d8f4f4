package com.mitebex.mitebex.bean;

import java.util.List;

public class NewProductListBean
{
    public List<NewProductBean> list;

    /**
     * type codes such as "-1" or "86" are strings. Compare them with equals, not as numbers.
     */
    public class NewProductBean
    {

        public String id;
        public String product_id; // 关联产品id
        public String name; // 名字
        public String discount_money; // 价格
        public String is_recommend; // 是否推荐 0 不 1 是
        public String channel; // 应用  ios android
        public String sort; // 排序
        /**
         * 卡类型 -1 即时充 476 即时转 478 加油卡转 481 话费卡 482 套餐 86 停车
         */
        public String type;
        public String belong; // 该票剂从属id 没用
        public String oil_trade; // 油品id 逗号分隔
    }
}
