/*
 * Holds the server's reply to a payment authorisation request, adding to the common response
 * fields a payload with the chosen payment method code and a payment URL.
 */
package com.welbebex.mocha.pro.pay.entity;

import com.welbebex.mocha.http.response.BaseResponse;

/**
 * 支付授权
 */
public class PaymentAuthResponse extends BaseResponse {
    private PaymentAuth data;

    public PaymentAuth getData() {
        return data;
    }

    public void setData(PaymentAuth data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing PaymentAuthResponse
     * object.
     */
    public class PaymentAuth {
        private int paymentMethod;
        private String paymentUrl;

        public String getPaymentUrl() {
            return paymentUrl;
        }

        public void setPaymentUrl(String paymentUrl) {
            this.paymentUrl = paymentUrl;
        }

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(int paymentMethod) {
            this.paymentMethod = paymentMethod;
        }
    }
}
