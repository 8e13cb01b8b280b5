/*
 * Plain holder of six public fields; currency starts null and payType starts at 0.
 */
package com.welbebex.mocha.http.request;

public class LostRequest {
    public String currency;
    public String orderno;
    public int payType;
    public String backToken;
    public String payword;
    public String customerId;
}
