package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class OilCardListBean {

    public List<OilCardBean> list;

    public static class OilCardBean implements Serializable {
        public String name;
        public String oil_card_number;
    }
}
