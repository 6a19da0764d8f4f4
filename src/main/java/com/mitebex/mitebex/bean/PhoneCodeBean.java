/*
 * Response holder for a phone code request: a code, a message and data with call number, invite
 * code, registration flag, key, inner code and sms type.
 */
package com.mitebex.mitebex.bean;

public class PhoneCodeBean {

    public int code;
    public Data data;
    public String message;

    public class Data {
        public String call_num;
        public String invite_code;
        public int is_registed;
        public String key;
        public int code;
        public String smstype;
    }
}
