/*
 * Supplies account and password input; results come back through ResultView's callbacks.
 */
package com.welbebex.mocha.pro.login.view;

import com.welbebex.mocha.http.response.BaseResponse;

public interface AccountLoginView<T extends BaseResponse> extends ResultView<T>{
    String getAccount();

    String getPassword();
}
