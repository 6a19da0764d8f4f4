/*
 * Data holder for banner entries, each with a name, image and link URL plus a type string that,
 * per the field notes, selects between a normal and a selected icon URL; both classes print their
 * fields in toString.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 全部界面 banner广告
 */
public class BannerListBean {

    public List<BannerBean> list;

    /**
     * The list part uses each BannerBean's own toString, so every entry's fields appear.
     */
    @Override
    public String toString() {
        return "BannerListBean{" +
                "list=" + list +
                '}';
    }

    public class BannerBean implements Serializable {

        public String activity_name;
        public String img_url;
        public String link_url;
        // type 状态
        // 0未选中
        // 1已选中
        // null不区分
        public String type;
        // normal_url 未选中图标地址
        // type 为0时生效
        public String normal_url;
        // selected_url 选中图标地址
        // type 为1时生效
        public String selected_url;

        @Override
        public String toString() {
            return "BannerBean{" +
                    "activity_name='" + activity_name + '\'' +
                    ", img_url='" + img_url + '\'' +
                    ", link_url='" + link_url + '\'' +
                    ", type='" + type + '\'' +
                    ", normal_url='" + normal_url + '\'' +
                    ", selected_url='" + selected_url + '\'' +
                    '}';
        }
    }
}
