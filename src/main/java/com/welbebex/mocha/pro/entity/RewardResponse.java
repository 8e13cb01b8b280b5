/*
 * Reply whose data is a bare string, null when absent.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

public class RewardResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
