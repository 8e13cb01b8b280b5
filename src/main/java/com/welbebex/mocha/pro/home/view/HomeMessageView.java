package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

/**
 * ResultView that receives a language value as a string.
 */
public interface HomeMessageView <T extends BaseResponse> extends ResultView<T> {
    void loadLanguage(String str);
}
