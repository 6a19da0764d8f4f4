/*
 * Holds result_code, err_code and tips, all as strings.
 */
package com.mitebex.mitebex.bean;

public class WithdrawDepositResultBean {
    public String result_code;
    public String err_code;
    public String tips;
}
