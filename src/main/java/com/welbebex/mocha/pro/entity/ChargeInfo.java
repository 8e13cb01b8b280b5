/*
 * Reply that lists charge entries in data, each an int amount with its comment string.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ChargeInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Reads 0 when the key is missing, which looks the same as a real amount of 0.
         */
        private int amount;
        private String comment;

        public int getAmount() {
            return amount;
        }

        public String getComment() {
            return comment;
        }
    }
}
