/*
 * Reply about the current order. data carries its order number and an int status code.
 */
package com.welbebex.mocha.pro.entity;

import com.google.gson.annotations.SerializedName;
import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class CurrentOrderInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String orderno;
        /**
         * The annotation, not the field name, decides the key: the JSON key status fills statusX.
         */
        @SerializedName("status")
        private int statusX;

        public String getOrderno() {
            return orderno;
        }

        public int getStatusX() {
            return statusX;
        }
    }
}
