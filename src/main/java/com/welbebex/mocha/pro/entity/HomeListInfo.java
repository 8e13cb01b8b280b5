/*
 * Reply of the home list. data holds places with id, name, address, img, open_time, coordinates,
 * the posit and noposit counts, and the status and type codes.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class HomeListInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String address;
        private String img;
        /**
         * Kept as a string and not parsed here.
         */
        private String open_time;
        /**
         * lat and lng are doubles filled from the reply. A missing key leaves 0.0, which is a
         * valid coordinate, so an absent position cannot be told apart from one at 0, 0.
         */
        private double lat;
        private double lng;
        private int posit;
        private int noposit;
        /**
         * status and type are raw int codes that this class does not map. Both read 0 when
         * missing.
         */
        private int status;
        private int type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getImg() {
            return img;
        }

        public String getOpen_time() {
            return open_time;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getPosit() {
            return posit;
        }

        public int getNoposit() {
            return noposit;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }
}
