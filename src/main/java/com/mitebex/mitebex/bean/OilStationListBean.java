/*
 * Data holder for station lists grouped as shop, city and all, with int counts for the first two;
 * each station has name, address, lat and lng strings, an image and an int distance.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class OilStationListBean {

    public ListBean list;

    public static class ListBean implements Serializable {
        public List<OilStationBean> shop;
        public List<OilStationBean> city;
        public List<OilStationBean> all;
        public int shop_count;
        public int city_count;

        public static class OilStationBean implements Serializable {
            public String id;
            public String uuid;
            public String name;
            public String city_name;
            public String address;
            public String lat;
            public String lng;
            public String top_img;
            public int distance;
        }
    }
}
