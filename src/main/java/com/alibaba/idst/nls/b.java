package com.alibaba.idst.nls;

import java.io.Serializable;

/**
 * Both callbacks do nothing by default, so a subclass overrides only those it needs.
 */
public class b {
    public static final class b_2 implements Serializable {
        public byte[] ҧ;
    }

    public static final class a implements Serializable {
        public String ţħ;
        public Boolean ŵ;
        public String ŷ;
        public int ɪ;
        public String ҧ;
        public String һ;
        public Boolean ظ;
    }

    public void ҧ(int code, byte[] data) {
    }

    public void ҧ(int code) {
    }
}
