/*
 * Response body holding the list of the user's payment methods. Each PaymentItem is Serializable,
 * so a single item can be put into an Intent or Bundle.
 */
package com.welbebex.mocha.pro.pay.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The user's payment methods that can be used.
 */
public class PaymentMethodBean extends BaseResponse {
    /**
     * Stays null unless the response fills it, so callers must check before iterating.
     */
    private List<PaymentItem> data;

    public List<PaymentItem> getData() {
        return data;
    }

    /**
     * One payment method: paymentMethod is its kind (see PaymentSupport), id the bound account,
     * and cardNo / brand describe a card. select is screen state only and is never sent or stored.
     */
    public static class PaymentItem implements Serializable {
        private int id;
        private int paymentMethod;
        private String brand;
        private String cardNo;
        private boolean defaultPayment;
        private boolean valid;
        private transient boolean select;

        public PaymentItem() {
        }

        /**
         * Builds an item with only its kind set: id is 0, brand and cardNo are null, and all flags
         * are false.
         */
        public PaymentItem(int paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public String getBrand() {
            return brand;
        }

        public String getCardNo() {
            return cardNo;
        }

        public boolean isDefaultPayment() {
            return defaultPayment;
        }

        public boolean isValid() {
            return valid;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
