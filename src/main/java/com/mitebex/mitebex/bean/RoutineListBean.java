/*
 * Holds a list of RoutineBean entries, each an img_url, link_url and title string.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class RoutineListBean {
    public List<RoutineBean> list;

    //常用栏目
    public class RoutineBean implements Serializable {
        public String img_url;
        public String link_url;
        public String title;

        @Override
        public String toString() {
            // Puts each field in single quotes; a null field prints as the text null.
            return "RoutineBean{" +
                    "img_url='" + img_url + '\'' +
                    ", link_url='" + link_url + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
