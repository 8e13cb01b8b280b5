/*
 * Upload reply whose data carries a single img string. data and img are null when the reply omits
 * them.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class FileUpdateInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
