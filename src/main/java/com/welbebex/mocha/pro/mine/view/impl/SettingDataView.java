package com.welbebex.mocha.pro.mine.view.impl;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.login.view.ResultView;

/**
 * Result view for settings requests that can also give the timestamp for a share sign request.
 */
public interface SettingDataView<T extends BaseResponse> extends ResultView<T> {
    String getSignTimestamp(int type);
}
