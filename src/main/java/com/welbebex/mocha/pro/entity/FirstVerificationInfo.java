/*
 * BaseResponse carrying one boolean data flag, which is false until set.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

public class FirstVerificationInfo extends BaseResponse {
    boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
