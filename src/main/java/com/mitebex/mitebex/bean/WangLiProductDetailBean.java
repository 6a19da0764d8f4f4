/*
 * Wraps a product detail response whose message holds invest_info and reinvest_info as raw nested
 * arrays. getInvestListData turns one of these into display rows: type 1 reads invest_info, and
 * any other type reads reinvest_info. Rows built for types 1 and 2 are kept, so later calls return
 * the same list.
 */
package com.mitebex.mitebex.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WangLiProductDetailBean {
    public int code;
    public MessageBean message;

    /**
     * Cache for type 2 rows; it stays null until the first type 2 call builds it.
     */
    private List<ItemBean> mReinvestListData;
    private List<ItemBean> mInvestListData;

    /*
    按类型(1 首次投资, 2 复投)生成分层说明列表并缓存
     */
    public List<ItemBean> getInvestListData(int type) {
        List<ItemBean> itemDatas;
        // A cached list is returned as is, so any change a caller makes to it shows up in later
        // calls.
        if (type == 1 && mInvestListData != null) {
            itemDatas = mInvestListData;
        } else if (type == 2 && mReinvestListData!=null) {
            itemDatas = mReinvestListData;
        } else {
            List<List<String>> originalData;
            if (type == 1) {
                // A null message makes this call throw NullPointerException.
                originalData = message.getInvestInfo();
            } else {
                originalData = message.getReinvestInfo();
            }

            message.getInvestInfo();
            if (originalData == null) {
                itemDatas = new ArrayList<>();
            } else {
                itemDatas = new ArrayList<>();
                for (int i = 0; i < originalData.size(); i++) {
                    List<String> item = originalData.get(i);
                    // Rows that are null or have fewer than four values are skipped, and entries
                    // beyond the fourth are ignored.
                    if (item == null || (item != null && item.size() < 4)) {
                        continue;
                    }
                    ItemBean bean = new ItemBean();
                    // For type 1, the row ["30", "1000", "5", "20"] gives desc
                    // 首次投资30天及以上定期理财产品并且满足1000元 and money 5~20元.
                    bean.desc = (type == 1 ? "首次投资" : "复投") + item.get(0) + "天及以上定期理财产品并且满足" + item.get(1) + "元";
                    bean.money = item.get(2) + "~" + item.get(3) + "元";
                    itemDatas.add(bean);
                }
                // A type other than 1 or 2 builds a fresh list on each call and never fills a
                // cache.
                if (type == 1) {
                    mInvestListData = itemDatas;
                } else if (type == 2){
                    mReinvestListData = itemDatas;
                }
            }

        }
        return itemDatas;
    }


    public static class ItemBean {
        public String desc;
        public String money;
    }

    public static class MessageBean {

        public String id;
        public String channel_name;
        public String channel_id;
        public String logo;
        public String exclusive_name;
        public String tab1;
        public String style_type1;
        public String tab2;
        public String style_type2;
        public String url;
        public String annualized;
        public String first_high;
        public String first_low;
        public String second_high;
        public String second_low;
        public String channel_desc;
        public String is_invest;
        public String first_rule;
        public String second_rule;
        public String is_checked;
        public String created_time;
        public String update_time;
        public String contract_start_time;
        public String contract_end_time;
        public String is_reinvest;
        //二维数组
        private Object invest_info;
        private Object reinvest_info;

        // 将 invest_info 转为二维字符串列表
        public List<List<String>> getInvestInfo() {
            // invest_info is a plain Object, so it is written back to JSON and read again as a
            // list of string lists. Each call repeats this and returns a new list, and a null
            // field gives an empty list.
            List<List<String>> itemList;
            if (invest_info == null) {
                itemList = new ArrayList<>();
            } else {
                Gson gson = new Gson();
                itemList = gson.fromJson(gson.toJson(invest_info), new TypeToken<List<List<String>>>() {
                }.getType());
            }
            return itemList;
        }
        public List<List<String>> getReinvestInfo() {
            List<List<String>> itemList;
            if (reinvest_info == null) {
                itemList = new ArrayList<>();
            } else {
                Gson gson = new Gson();
                // Uses the same round trip as getInvestInfo, applied to reinvest_info.
                itemList = gson.fromJson(gson.toJson(reinvest_info), new TypeToken<List<List<String>>>() {
                }.getType());
            }
            return itemList;
        }
    }
}
