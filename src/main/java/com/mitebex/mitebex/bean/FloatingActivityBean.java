/*
 * Response holder: an int code and a message object describing an activity with picture name,
 * name, jump target, description and weight.
 */
package com.mitebex.mitebex.bean;

public class FloatingActivityBean {

    public int code;
    public MessageBean message;

    public static class MessageBean {
        public String app_pic_name;
        public String activity_name;
        public String jump_url;
        public String description;
        public String jump_page;
        public String weight;
    }
}
