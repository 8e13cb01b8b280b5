/*
 * Result view for the outlet screen, typed to a BaseResponse subtype, adding no members to
 * ResultView.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

public interface OutletView<T extends BaseResponse> extends ResultView<T>{
}
