/*
 * Server reply whose data holds a single order number; data is null when the reply has no data
 * object.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class OrderInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String orderno;

        public String getOrderno() {
            return orderno;
        }
    }
}
