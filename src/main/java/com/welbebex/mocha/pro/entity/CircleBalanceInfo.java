/*
 * Reply of a circle balance query. One DataBean carries balance, used, and the head, name and
 * relat strings.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class CircleBalanceInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * balance and used are separate ints from the server. This class does not derive one from
         * the other, and both read 0 when absent.
         */
        private int balance;
        private int used;
        private String head;
        private String name;
        private String relat;

        public int getBalance() {
            return balance;
        }

        public int getUsed() {
            return used;
        }

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }

        public String getRelat() {
            return relat;
        }
    }
}
