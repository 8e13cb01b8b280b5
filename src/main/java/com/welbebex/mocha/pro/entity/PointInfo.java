/*
 * Server reply listing point entries, each with an integer type code, a point amount, a comment
 * and a long time value.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PointInfo extends BaseResponse {
    /**
     * Null, not empty, when the reply has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int type;
        private int point;
        private String comment;
        /**
         * Kept as a long with no conversion; it reads 0 when the reply leaves it out.
         */
        private long creaTime;

        public int getType() {
            return type;
        }

        public int getPoint() {
            return point;
        }

        public String getComment() {
            return comment;
        }

        public long getCreaTime() {
            return creaTime;
        }
    }
}
