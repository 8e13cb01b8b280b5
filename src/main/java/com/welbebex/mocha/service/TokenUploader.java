/*
 * Sends the device's push token to the backend through ApiClient.registerPushToken, and the
 * caller's callback receives the result.
 */
package com.welbebex.mocha.service;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;

public class TokenUploader extends BasePresenter {

    public void upload(Context context, String token, RequestCallback<BaseResponse> callback) {
        ApiClient.getInstance(context).registerPushToken(token, callback);
    }
}
