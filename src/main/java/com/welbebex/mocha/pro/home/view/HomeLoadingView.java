/*
 * ResultView that can also be told to show a loading state and to hide its loading dialog.
 */
package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

public interface HomeLoadingView<T extends BaseResponse> extends ResultView<T> {
    void showLoading();

    void hideLoadingDialog();
}
