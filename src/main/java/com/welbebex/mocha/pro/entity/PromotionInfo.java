/*
 * Server reply describing one promotion: title, brief and image for display, a limit sent as text,
 * and a url; data is null when the reply has none.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class PromotionInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String brief;
        private String image;
        private long createTime;
        /**
         * Kept as a String, so any number in it has to be parsed by whoever reads it.
         */
        private String limit;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getImage() {
            return image;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getLimit() {
            return limit;
        }

        public String getUrl() {
            return url;
        }
    }
}
