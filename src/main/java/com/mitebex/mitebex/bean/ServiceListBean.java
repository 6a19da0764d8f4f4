/*
 * Holds a list of ServiceBean entries, each made of five strings: msg, img_url, link_url, title
 * and type.
 */
package com.mitebex.mitebex.bean;

import java.util.List;

public class ServiceListBean {
    public List<ServiceBean> list;

    //服务栏
    public class ServiceBean {
        public String msg;
        public String img_url;
        public String link_url;
        public String title;
        public String type;

        @Override
        public String toString() {
            // Lists all five fields in declaration order, each in single quotes, with a null field
            // shown as the text null.
            return "ServiceBean{" +
                    "msg='" + msg + '\'' +
                    ", img_url='" + img_url + '\'' +
                    ", link_url='" + link_url + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
