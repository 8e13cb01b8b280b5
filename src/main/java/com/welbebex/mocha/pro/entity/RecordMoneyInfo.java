/*
 * Server reply listing money records, each with an integer amount, an fname text and a create_time
 * under the reply's own key; data is null when the reply has no array.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RecordMoneyInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int money;
        private String fname;
        private long create_time;

        public int getMoney() {
            return money;
        }

        public String getFname() {
            return fname;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
