/*
 * Supplies country code and phone input; results come back through ResultView.
 */
package com.welbebex.mocha.pro.login.view;

import com.welbebex.mocha.http.response.BaseResponse;

public interface PhoneLoginView<T extends BaseResponse> extends ResultView<T> {
    String getCountryCode();

    String getPhone();
}
