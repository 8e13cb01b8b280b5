/*
 * Reply that lists borrow orders in data. Each entry holds addresses, money fields, times, codes
 * and the order status, and is read only through getters, so it cannot be changed after parsing.
 */
package com.welbebex.mocha.pro.entity;

import com.google.gson.annotations.SerializedName;
import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BorrowInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String address;
        private String returnAddress;
        private int charge_way;
        /**
         * cost and realPay are separate ints taken straight from the reply. This class does no
         * arithmetic between them, so any difference between them comes from the server.
         */
        private int cost;
        private int realPay;
        /**
         * create_time and used are longs, so large values are not truncated. Both read 0 when
         * their keys are missing.
         */
        private long create_time;
        private String ez;
        private String orderno;
        private String promoCode;
        private int rmStatus;
        private String sno;
        /**
         * Gson reads the JSON key status into this field. The field can be renamed freely, but
         * changing the annotation value breaks the mapping.
         */
        @SerializedName("status")
        private int statusX;
        private long used;

        public String getAddress() {
            return address;
        }

        public String getReturnAddress() {
            return returnAddress;
        }

        public int getCharge_way() {
            return charge_way;
        }

        public int getCost() {
            return cost;
        }

        public int getRealPay() {
            return realPay;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getEz() {
            return ez;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public int getRmStatus() {
            return rmStatus;
        }

        public String getSno() {
            return sno;
        }

        public int getStatusX() {
            return statusX;
        }

        public long getUsed() {
            return used;
        }
    }
}
