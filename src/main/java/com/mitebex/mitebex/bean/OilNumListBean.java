/*
 * Data holder for a list of oil grades, each an id and a name.
 */
package com.mitebex.mitebex.bean;

import java.util.List;

public class OilNumListBean {

    public List<ListsBean> lists;

    public static class ListsBean {

        public String id;
        public String oil_name;
    }
}
