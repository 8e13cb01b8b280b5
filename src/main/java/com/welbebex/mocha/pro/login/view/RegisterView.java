/*
 * Supplies country code, phone, verification code, password and confirmation input; results come
 * back through ResultView.
 */
package com.welbebex.mocha.pro.login.view;

import com.welbebex.mocha.http.response.BaseResponse;

public interface RegisterView<T extends BaseResponse> extends ResultView<T>{
    String getCountryCode();

    String getPhone();

    String getVerificationCode();

    String getPassword();

    String getConfirmPassword();
}
