/*
 * Fetches pages of point records for a HomeBaseView through ApiClient.getPointRecords. The
 * subscription is registered with addDisposable, and the PointInfo result, an error message or
 * completion is routed to showResult, showError or hideLoading.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.PointInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class PointPresenter extends BasePresenter<HomeBaseView> {

    public PointPresenter(Context context) {
        this.context = context;
    }

    public void loadPoints(int pageNum, int pageSize) {
        // pageNum and pageSize are forwarded unchanged. Each success delivers a single page
        // through showResult, and this presenter keeps no earlier pages.
        ApiClient.getInstance(context).getPointRecords(pageNum, pageSize, new RequestCallback<PointInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(PointInfo data) {
                getView().showResult(data);
            }

            @Override
            public void onError(String message) {
                // A failure only reaches showError. hideLoading is called from onComplete alone,
                // and this presenter never calls showLoading.
                getView().showError(message);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }
}
