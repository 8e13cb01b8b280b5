/*
 * Sends a device borrow request and a current-order query through ApiClient and passes the answers
 * to the attached HomeBaseView. Both callbacks route success to showResult, failure to showError
 * and completion to hideLoading. onSubscribe hands the request's Disposable to addDisposable so
 * the base presenter keeps track of it. getView() is used without a check, so a view must stay
 * attached until the callbacks fire.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.BorrowOneInfo;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class BorrowPresenter extends BasePresenter<HomeBaseView> {
    public BorrowPresenter(Context context) {
        this.context = context;
    }

    /**
     * A BorrowOneInfo result is passed to showResult as is.
     */
    public void borrowPowerBank(String sno) {
        // The sno is passed unchanged to borrowDevice.
        ApiClient.getInstance(context).borrowDevice(sno, new RequestCallback<BorrowOneInfo>() {
            @Override
            public void onSuccess(BorrowOneInfo result) {
                getView().showResult(result);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    /**
     * It makes the same getCurrentOrder call as HomePresenter.queryOrder but answers a
     * HomeBaseView.
     */
    public void queryCurrentOrder() {
        ApiClient.getInstance(context).getCurrentOrder(new RequestCallback<CurrentOrderInfo>() {
            @Override
            public void onSuccess(CurrentOrderInfo result) {
                getView().showResult(result);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }
}
