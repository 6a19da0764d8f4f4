/*
 * Response holder for invoice details: a code, a message and a list of invoice records with name,
 * tax id, contact and bank fields, all strings.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class InvoiceListBean {

    public int code;
    public String msg;
    public List<InvoiceBean> data;

    /**
     * Inner non-static class, so each instance is bound to an enclosing InvoiceListBean.
     */
    public class InvoiceBean implements Serializable {

        public String id;
        public String uid;
        public String name;
        public String taxId;//发票税号
        public String address;
        public String phone;
        public String bank_name;//银行名称
        public String bank_code;//银行账号
        public String md5Params;
        public String is_del;
        public String create_time;
        public String update_time;

        /**
         * Prints all twelve fields in single quotes, headed by the label IncoiceBean.
         */
        @Override
        public String toString() {
            return "IncoiceBean{" +
                    "id='" + id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", name='" + name + '\'' +
                    ", taxId='" + taxId + '\'' +
                    ", address='" + address + '\'' +
                    ", phone='" + phone + '\'' +
                    ", bank_name='" + bank_name + '\'' +
                    ", bank_code='" + bank_code + '\'' +
                    ", md5Params='" + md5Params + '\'' +
                    ", is_del='" + is_del + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    '}';
        }
    }
}
