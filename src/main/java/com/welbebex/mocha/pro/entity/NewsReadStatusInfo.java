/*
 * Response whose data is a nested DataBean holding three integer status values: promeMsgStatus,
 * recordMoneyStatus and sysMsgStatus. getData returns null until data is set.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

public class NewsReadStatusInfo extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance; its three fields are 0
     * until set.
     */
    public static class DataBean {

        private int promeMsgStatus;
        private int recordMoneyStatus;
        private int sysMsgStatus;

        public int getPromeMsgStatus() {
            return promeMsgStatus;
        }

        public void setPromeMsgStatus(int promeMsgStatus) {
            this.promeMsgStatus = promeMsgStatus;
        }

        public int getRecordMoneyStatus() {
            return recordMoneyStatus;
        }

        public void setRecordMoneyStatus(int recordMoneyStatus) {
            this.recordMoneyStatus = recordMoneyStatus;
        }

        public int getSysMsgStatus() {
            return sysMsgStatus;
        }

        public void setSysMsgStatus(int sysMsgStatus) {
            this.sysMsgStatus = sysMsgStatus;
        }
    }
}
