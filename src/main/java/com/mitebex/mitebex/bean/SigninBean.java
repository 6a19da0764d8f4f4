/*
 * Maps a sign-in response: a numeric code, a message and a Data object describing the user.
 */
package com.mitebex.mitebex.bean;

import java.util.Date;

/**
 * 用户登录返回实体
 */
public class SigninBean {

    public int code;
    public String message;
    public Data data;

    /**
     * Data is an inner, non-static class, so each instance is bound to an enclosing SigninBean.
     */
    public class Data {
        /**
         * Only c_time, last_login and u_time are Date and the rest are strings, so whatever fills
         * this bean must be able to turn those three values into dates.
         */
        public Date c_time;
        public String email;
        public String id;
        public String is_active;
        public String is_bind;
        public Date last_login;
        public String phone;
        public String qq;
        public String realname;
        public String invite_code;
        public String token;
        public Date u_time;
        public String weixin;
        public String register_mode;
        public String from_platform;
        public String from_channel;
        public String shop_uuid;
        public String shop_name;
        public String from_user_id;
        public String system;
        public String login_system;
        public String ip_area;
        public String weixin_unionid;
        public String weixin_name;
        public String weixin_head;

        public String last_ip;
        public String invite_picture;
    }
}
