/*
 * Plain holder of seven public String fields, each null until assigned.
 */
package com.welbebex.mocha.http.request;

public class DamageRequest {
    public String type;
    public String image;
    public String sno;
    public String orderNo;
    public String reason;
    public String desc;
    public String position;
}
