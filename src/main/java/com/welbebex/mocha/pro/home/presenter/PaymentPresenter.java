/*
 * Submits an order payment and loads the available payment methods for a HomeLoadingView. Both
 * methods call showLoading themselves before the request starts, and the matching hideLoading
 * comes from the callback's onComplete. Results go to showResult and failures go to showError, and
 * each subscription is registered through addDisposable.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.home.view.HomeLoadingView;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;

import io.reactivex.disposables.Disposable;

public class PaymentPresenter extends BasePresenter<HomeLoadingView> {

    public PaymentPresenter(Context context) {
        this.context = context;
    }

    public void submitPayment(int orderId, int type, String authCode) {
        // showLoading is called before payOrder is issued. onError does not hide the loading
        // state, because only onComplete calls hideLoading.
        getView().showLoading();
        // orderId, type and authCode go to payOrder unchanged. The reply is a plain BaseResponse
        // passed to showResult.
        ApiClient.getInstance(context).payOrder(orderId, type, authCode, new RequestCallback<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                getView().showResult(data);
            }

            @Override
            public void onError(String message) {
                getView().showError(message);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }

    public void loadPaymentMethods() {
        // Follows the same order as submitPayment: loading is shown first, then getPaymentMethods
        // is called, and its PaymentMethodBean goes to showResult.
        getView().showLoading();
        ApiClient.getInstance(context).getPaymentMethods(new RequestCallback<PaymentMethodBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(PaymentMethodBean data) {
                getView().showResult(data);
            }

            @Override
            public void onError(String message) {
                getView().showError(message);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }
}
