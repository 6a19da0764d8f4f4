/*
 * Holds a count and a list of activities, each with activity_name, app_pic_name, description,
 * jump_url and weight strings.
 */
package com.mitebex.mitebex.bean;

import java.util.List;

public class StationActivityBean {
    public int count;
    public List<ListBean> list;

    public static class ListBean {
        public String activity_name;
        public String app_pic_name;
        public String description;
        public String jump_url;
        public String weight;
    }
}
