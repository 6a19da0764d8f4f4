/*
 * Holds four coupon lists named normal, use, lose and unclaimed, and merges another bean into them
 * with addAll, which also stamps each entry's status to match the list it ends up in.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponsBean
{
    public List<NormalBean> normal = new ArrayList<>();
    public List<NormalBean> use = new ArrayList<>();
    public List<NormalBean> lose = new ArrayList<>();
    public List<NormalBean> unclaimed = new ArrayList<>();

    /**
     * 合并两个优惠券集合 保留空数组
     */
    public void addAll(CouponsBean coupons)
    {
        // A null argument changes nothing. For each list: if ours exists the incoming items are
        // appended, if ours is null the incoming list object itself is adopted, and then every
        // entry, old and new, gets that list's status code.
        if (coupons != null)
        {
            if (normal != null) { if (coupons.normal != null) normal.addAll(coupons.normal); }
            else normal = coupons.normal;
            // Example: two existing normal entries plus one incoming gives three, all with status
            // "1"; entries in use get "3", lose "2" and unclaimed "4".
            for (int i = 0; i < (normal == null ? 0 : normal.size()); i++)
            {
                normal.get(i).status = "1";
            }
            if (use != null) { if (coupons.use != null) use.addAll(coupons.use); }
            else use = coupons.use;
            for (int i = 0; i < (use == null ? 0 : use.size()); i++)
            {
                use.get(i).status = "3";
            }
            if (lose != null) { if (coupons.lose != null) lose.addAll(coupons.lose); }
            else lose = coupons.lose;
            for (int i = 0; i < (lose == null ? 0 : lose.size()); i++)
            {
                lose.get(i).status = "2";
            }
            if (unclaimed != null) { if (coupons.unclaimed != null) unclaimed.addAll(coupons.unclaimed); }
            else unclaimed = coupons.unclaimed;
            for (int i = 0; i < (unclaimed == null ? 0 : unclaimed.size()); i++)
            {
                unclaimed.get(i).status = "4";
            }
        }
    }

    /**
     * 可兑换卡券
     */
    public static class NormalBean implements Serializable
    {
        public String coupons_id;
        public String coupons_name;
        public String coupons_type;
        // 优惠！   content
        public String coupons_value;
        public String min_money;
        public String tips;
        public String max_money;
        /**
         * 卡券适用环境
         * <p>
         * coupons_type 2时生效
         * 2 全油品卡
         * 1 92号卡
         * 3 95号卡
         * 4 全品类
         * 5 92卡
         * 6 95卡
         * 8 入会礼包
         * 9 停车卡
         */
        public String belong;
        public String belong_type;//1 加油 2 代驾
        public String effective_end_time;
        public String effective_start_time;
        public String create_time;
        // 1未使用
        // 2已过期
        // 3已使用
        // 4待领取
        public String status;
        public String user_id;
        public String uuid;
        // 1直接兑换 ； 2需要填资料 ；3 用户输入（需要去单独领取）
        public String use_type;
        public String limit_money;
        /**
         * bean 类型
         * 0 活动卡券
         * 1 可兑换卡券
         * 2 免密卡券
         */
        public String type = "1";
    }
}
