/*
 * Holds a paged news reply: the BaseResponse status plus an Info with the overall item count and
 * the rows of this one page.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NewsListInfo extends BaseResponse {
    /**
     * Null when the reply carries no info object, so callers check it before reading total or
     * data.
     */
    private Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * One page of news: total counts every item of the type, data holds this page.
     */
    public static class Info implements Serializable {
        private int total;
        /**
         * Null, not empty, when the page has no data array; total can be larger than this list's
         * size.
         */
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One news row: title, text and creation time in epoch milliseconds.
         */
        public static class DataBean implements Serializable {
            private String title;
            private String content;
            private long createTime;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
