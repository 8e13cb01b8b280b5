/*
 * Holds an int code and a BaseResponse, both set in the constructor; the class declares no
 * accessors.
 */
package com.welbebex.mocha.pro.home.result;

import com.welbebex.mocha.http.response.BaseResponse;

public class HomeResult {
    private int code;
    private BaseResponse response;

    public HomeResult(int code, BaseResponse response) {
        this.code = code;
        this.response = response;
    }
}
