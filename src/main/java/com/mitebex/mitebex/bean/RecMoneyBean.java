/*
 * Wraps a list of entries, each with id, money and is_recommend, all kept as strings.
 */
package com.mitebex.mitebex.bean;

import java.util.List;

public class RecMoneyBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String money;
        public String is_recommend;
    }
}
