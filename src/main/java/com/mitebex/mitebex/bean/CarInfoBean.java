/*
 * Response holder: a code, a message and one car record with fields id, uid, hphm, is_checked and
 * oil_number, all strings.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;

/**
 * 汽车信息
 */
public class CarInfoBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {

        public String id;
        public String uid;
        public String hphm;
        public String is_checked;
        public String oil_number;
    }
}
