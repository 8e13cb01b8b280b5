/*
 * Paged news reply: totalrow is an int count and data holds the rows. Each row implements
 * MultiItemEntity, so a multi-item adapter can read getItemType to choose its layout, and the
 * other fields stay read-only after parsing.
 */
package com.welbebex.mocha.pro.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NewsInfo extends BaseResponse {
    /**
     * An int from the reply that is independent of data's size. This class never compares the two.
     */
    private int totalrow;
    private List<DataBean> data;

    public int getTotalrow() {
        return totalrow;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * itemType is not sent by the server; the list screen sets it to the tab type so the adapter
     * picks the matching row layout.
     */
    public static class DataBean implements Serializable, MultiItemEntity {
        /**
         * Starts at 0, so a row whose itemType was never set reports type 0 to the adapter, and
         * the adapter then picks the layout for 0.
         */
        private int itemType;
        private String title;
        private String content;
        private String brief;
        private String code;
        /**
         * creaTime and createTime are separate keys with separate getters. Neither is derived from
         * the other, so a row may fill only one and leave the other at 0.
         */
        private long creaTime;
        private long createTime;
        /**
         * chargeWay, money, promoId and rmType are raw ints that read 0 when absent. orderNo is
         * null when absent.
         */
        private int chargeWay;
        private int money;
        private String orderNo;
        private int promoId;
        private int rmType;

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getBrief() {
            return brief;
        }

        public String getCode() {
            return code;
        }

        public long getCreaTime() {
            return creaTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getChargeWay() {
            return chargeWay;
        }

        public int getMoney() {
            return money;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getPromoId() {
            return promoId;
        }

        public int getRmType() {
            return rmType;
        }
    }
}
