/*
 * Data holder for a list of image entries, each carrying an image URL and a link, with a toString
 * that prints both fields.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class ADListBean {

    public List<ADBean> list;

    public class ADBean implements Serializable{
        public String img_url;
        public String img_link;

        @Override
        public String toString() {
            return "ADBean{" +
                    "img_url='" + img_url + '\'' +
                    ", img_link='" + img_link + '\'' +
                    '}';
        }
    }
}
