/*
 * Pairs a user id string with an integer balance.
 */
package com.mitebex.mitebex.bean;

public class BalanceBean {

    public String user_id;
    public int balance;

}
