/*
 * Plain holder for a charge: currency starts as "JPY", amount and payType start at 0, and four
 * byte constants run from 0 to 3.
 */
package com.welbebex.mocha.http.request;

public class ChargeRequest {
    public static final byte TYPE_NONE = 0x00;
    public static final byte TYPE_WECHAT = 0x01;
    public static final byte TYPE_WECHAT_H5 = 0x02;
    public static final byte TYPE_ALIPAY = 0x03;

    public String currency = "JPY";
    public int amount;
    public int payType;
    public String backToken;
    public String openId;
}
