/*
 * Country list reply. Its entries can be ordered by phone code through List.sort or
 * Collections.sort.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CountryInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Sorts by the numeric value of the phone code, so "1" comes before "81" and "81" before "852".
     */
    public static class DataBean implements Serializable, Comparable<DataBean> {
        private String code;
        private String abb;

        public String getCode() {
            return code;
        }

        public String getAbb() {
            return abb;
        }

        @Override
        public int compareTo(DataBean other) {
            // Integer.parseInt throws NumberFormatException for a null code or one such as
            // "1-684". Leading zeros compare equal, so "081" ties with "81". Integer.compare
            // avoids the overflow that subtracting the two values could cause.
            return Integer.compare(Integer.parseInt(code), Integer.parseInt(other.code));
        }
    }
}
