/*
 * ResultView typed to BaseResponse that declares no methods of its own.
 */
package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

public interface HomeSecondaryView <T extends BaseResponse> extends ResultView<T> {
}
