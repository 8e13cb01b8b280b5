/*
 * Plain holder of eight public String fields, each null until the caller assigns it.
 */
package com.welbebex.mocha.http.request;

public class BankRequest {
    public String bank_token;
    public String card_no;
    public String bank_no;
    public String name;
    public String bank_name;
    public String bank_cvv;
    public String bank_expire;
    public String card_id;
}
