/*
 * Carries a numeric code, a message and one ResultBean whose seven fields, from title to name, are
 * all strings.
 */
package com.mitebex.mitebex.bean;

public class ShareBean {
    public int code;
    public String message;
    public ResultBean result;

    public static class ResultBean {
        public String title;
        public String describe;
        public String picture;
        public String url;
        public String show;
        public String position;
        public String name;
    }
}
