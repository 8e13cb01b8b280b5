/*
 * Reply of one merchant's details: name, address, openTime, url, contacts, a wall string, the
 * walls and infoImgs arrays, coordinates, and the wifi and smoking codes.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class MerchantDetailInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String address;
        private String openTime;
        private String url;
        private String contacts;
        private String wall;
        /**
         * getWalls and getInfoImgs return these arrays themselves, not copies, so a caller that
         * writes into them changes this bean. Both are null when missing.
         */
        private String[] walls;
        private String[] infoImgs;
        /**
         * lat and lng read 0.0 when absent, which is also a valid coordinate.
         */
        private double lat;
        private double lng;
        /**
         * wifi and smoking are int codes that this class does not map. Both read 0 when the key is
         * absent.
         */
        private int wifi;
        private int smoking;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getUrl() {
            return url;
        }

        public String getContacts() {
            return contacts;
        }

        public String getWall() {
            return wall;
        }

        public String[] getWalls() {
            return walls;
        }

        public String[] getInfoImgs() {
            return infoImgs;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getWifi() {
            return wifi;
        }

        public int getSmoking() {
            return smoking;
        }
    }
}
