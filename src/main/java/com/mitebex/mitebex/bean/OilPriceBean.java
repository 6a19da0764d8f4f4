/*
 * Data holder for a list of oil prices, each with type id, name, shop price and tag strings.
 */
package com.mitebex.mitebex.bean;

import java.util.List;

public class OilPriceBean {

    public List<ListBean> list;

    public static class ListBean {


        public String type_id;
        public String oil_name;
        public String shop_money;
        public String tag;
    }
}
