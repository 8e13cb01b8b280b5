/*
 * Wraps the owner record in data. data stays null when the reply carries no data object, so
 * callers must check it before reading name, head or balance.
 */
package com.welbebex.mocha.http.response;

import java.io.Serializable;

/**
 * Reply of the circle-father query: the owner of the circle the user belongs to.
 */
public class FatherResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String head;
        /**
         * A whole-number int. It reads 0 when the key is absent.
         */
        private int balance;

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public int getBalance() {
            return balance;
        }
    }
}
