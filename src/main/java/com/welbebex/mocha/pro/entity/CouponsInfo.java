/*
 * Reply that lists coupons in data. Each entry has an int id and brief, image and shopName
 * strings.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CouponsInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Reads 0 when the key is missing, which cannot be told apart from a real id of 0.
         */
        private int id;
        private String brief;
        private String image;
        private String shopName;

        public int getId() {
            return id;
        }

        public String getBrief() {
            return brief;
        }

        public String getImage() {
            return image;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
