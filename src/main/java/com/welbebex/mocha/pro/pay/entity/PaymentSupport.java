/*
 * Maps each supported payment method to the integer code used in payment items, which the views
 * compare with value().
 */
package com.welbebex.mocha.pro.pay.entity;

/**
 * 支持的支付方式
 */
public enum PaymentSupport {
    //2 信用卡 6 Merpay 8 Line Pay
    PAY_CREDIT(2), PAY_MERPAY(6), PAY_LINEPAY(8), PAY_PAY(15), PAY_DOCOMO(11);
    private int value;

    PaymentSupport(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
