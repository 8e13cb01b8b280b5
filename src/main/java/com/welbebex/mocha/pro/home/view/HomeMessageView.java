package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

/**
 * ResultView that also receives the wallet balance as a string.
 */
public interface HomeMessageView <T extends BaseResponse> extends ResultView<T> {
    void showBalance(String balance);
}
