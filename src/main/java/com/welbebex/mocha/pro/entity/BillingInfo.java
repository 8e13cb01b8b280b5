/*
 * Reply that holds one billing record in data: money, type, order_no and create_time.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class BillingInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int money;
        /**
         * type is a raw int code that this class does not map to any meaning. It reads 0 when the
         * key is missing.
         */
        private int type;
        private String order_no;
        /**
         * A long, so a large time value is not truncated. It reads 0 when the key is missing.
         */
        private long create_time;

        public int getMoney() {
            return money;
        }

        public int getType() {
            return type;
        }

        public String getOrder_no() {
            return order_no;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
