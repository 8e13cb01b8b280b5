/*
 * Reply for a single borrow. data carries the unpay flag, an UnpayOrderBean, an order number and a
 * bonus string, and the UnpayOrderBean holds its own sno, order number, times and cost.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class BorrowOneInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * A primitive boolean, so it reads false when the key is absent.
         */
        private boolean unpay;
        /**
         * Can be null. Nothing in this class ties it to unpay, so callers should test it for null
         * rather than rely on the flag alone.
         */
        private UnpayOrderBean unpayOrder;
        private String orderno;
        private String bonus;

        public boolean isUnpay() {
            return unpay;
        }

        public UnpayOrderBean getUnpayOrder() {
            return unpayOrder;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getBonus() {
            return bonus;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, so its name is BorrowOneInfo.UnpayOrderBean.
     */
    public static class UnpayOrderBean implements Serializable {
        private String sno;
        private String orderno;
        private long create_time;
        private long used;
        private int cost;

        public String getSno() {
            return sno;
        }

        public String getOrderno() {
            return orderno;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getUsed() {
            return used;
        }

        public int getCost() {
            return cost;
        }
    }
}
