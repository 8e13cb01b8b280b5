/*
 * ResultView for home screens, with responses limited to BaseResponse subtypes.
 */
package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

public interface HomeBaseView <T extends BaseResponse> extends ResultView<T> {
}
