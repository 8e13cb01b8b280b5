/*
 * Reply of a one-record borrow query: identifiers, two status codes, a cost and several long time
 * fields, each defaulting to 0 or null when the reply leaves it out.
 */
package com.welbebex.mocha.pro.entity;

import com.google.gson.annotations.SerializedName;
import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class QueryBorrowOneInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String sno;
        private String orderno;
        /**
         * Maps the reply's status key onto statusX; the Java name can change freely, but without
         * the annotation the field would no longer be filled.
         */
        @SerializedName("status")
        private int statusX;
        private int rmStatus;
        private int cost;
        /**
         * Keeps the reply's own key spelling, because a field without an annotation must match its
         * key exactly.
         */
        private long create_time;
        private long used;
        private long startTime;
        private long endTime;
        private int promoId;

        public String getSno() {
            return sno;
        }

        public String getOrderno() {
            return orderno;
        }

        public int getStatusX() {
            return statusX;
        }

        public int getRmStatus() {
            return rmStatus;
        }

        public int getCost() {
            return cost;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getUsed() {
            return used;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getPromoId() {
            return promoId;
        }
    }
}
