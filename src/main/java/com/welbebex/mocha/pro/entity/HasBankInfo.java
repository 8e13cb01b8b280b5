/*
 * Reply on whether a bank card exists. data.card is false both when the server says no and when
 * the key is missing.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class HasBankInfo extends BaseResponse {
    private BankData data;

    public BankData getData() {
        return data;
    }

    public static class BankData implements Serializable {
        private boolean card;

        public boolean isCard() {
            return card;
        }
    }
}
