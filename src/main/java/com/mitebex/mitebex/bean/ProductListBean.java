/*
 * Data holder for product cards and price filter entries; initData derives each product's display
 * name from its product_time, so it must run after the list is filled and before names are shown.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class ProductListBean
{
    /**
     * Overwrites product_name for every entry: first with product_time followed by 月套餐, then "1"
     * is replaced by 即时充. Example: product_time "3" gives "3月套餐", "1" gives "即时充", and a null
     * product_time gives "null月套餐". Any name already in the data is lost.
     */
    public void initData()
    {
        for (int i = 0; i < list.size(); i++)
        {
            // 设置产品标题
            list.get(i).product_name = list.get(i).product_time + "月套餐";
            // The equals call is on the literal, so a null product_time skips this branch instead
            // of throwing.
            if ("1".equals(list.get(i).product_time))
            {
                list.get(i).product_name = "即时充";
            }
        }
    }

    public List<ProductBean> list;
    /**
     * Separate from list; initData does not touch it.
     */
    public List<MoneyBean> money;

    public class ProductBean implements Serializable
    {

        public String type_id; // 卡列表图标 // 86 停车
        public String belong;
        public String channel;
        public String city_id; // 没用

        public String ctime; // 没用
        public String id;

        public String image_url; // 图片
        public String is_recommend;  // 推荐 0 不 1 是
        public String is_trade;
        public String oil_trade; // 油品id 带英文逗号
        public String product_discount; // 产品 除以百 为折扣
        public String product_name; // 产品名字 全称
        public String product_time;

        public String is_check; // 即时充不需要选车牌号
        public String sort; // 排序 默认0

        public String utime;  // 没用

        /**
         * Prints fifteen fields in single quotes; is_check is left out.
         */
        @Override
        public String toString()
        {
            return "ProductBean{" +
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
                    ", channel='" + channel + '\'' +
                    ", sort='" + sort + '\'' +
                    ", type_id='" + type_id + '\'' +
                    '}';
        }
    }

    public class MoneyBean implements Serializable
    {

        public String id; // 没用
        public String name; // 筛选 用逗号分隔
        public String type; // 没用
        public String sort;
        public String channel;  // 没用
        public String is_recommend;// 是否推荐 0 不 1 是

        /**
         * Prints all six fields under the label PriceBean.
         */
        @Override
        public String toString()
        {
            return "PriceBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", sort='" + sort + '\'' +
                    ", channel='" + channel + '\'' +
                    ", type='" + type + '\'' +
                    ", is_recommend='" + is_recommend + '\'' +
                    '}';
        }
    }
}
