/*
 * Holds just a numeric code and a msg string.
 */
package com.mitebex.mitebex.bean;

public class StatusBean {
    public int code;
    public String msg;
}
