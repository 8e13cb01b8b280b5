/*
 * Reply that holds a list of bank cards in data. Each entry carries an int id, a bankNo string and
 * a brand string, and is read only through getters.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BankInfo extends BaseResponse {
    /**
     * Has no initializer, so it is null unless the reply fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String bankNo;
        private String brand;

        public int getId() {
            return id;
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getBrand() {
            return brand;
        }
    }
}
