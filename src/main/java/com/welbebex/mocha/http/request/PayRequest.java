/*
 * Plain holder of payment fields: currency starts as "JPY", and payType is a primitive int
 * starting at 0, which matches none of the four type constants 1 to 4.
 */
package com.welbebex.mocha.http.request;

public class PayRequest {
    public static final int TYPE_WALLET = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_ALIPAY = 3;
    public static final int TYPE_ADD_ON_PAY = 4;

    public String currency = "JPY";
    public String orderId;

    /**
     * These boxed Integer fields stay null until set, so an unset value can be told apart from 0.
     */
    public Integer coupon;
    public Integer point;
    public String openId;
    public String backToken;
    public int payType;
    public String payword;
    public String customerId;
    public String orderno;
    public Integer amount;
    public Integer user_to;
    public Integer productId;
}
