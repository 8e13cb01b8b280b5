/*
 * Sends feedback text to the server through ApiClient and routes the asynchronous outcome back to
 * the attached HomeSecondaryView. The constructor stores the context on the inherited field, and
 * submitFeedback reads that field to get the ApiClient instance. Each request's Disposable is
 * handed to addDisposable from onSubscribe.
 */
package com.welbebex.mocha.pro.mine.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.home.view.HomeSecondaryView;

import io.reactivex.disposables.Disposable;

/**
 * Presenter that sends feedback text for a HomeSecondaryView. Every callback reports to the attached
 * view, so a view must be attached before submitFeedback runs.
 */
public class MineHomePresenter extends BasePresenter<HomeSecondaryView> {

    public MineHomePresenter(Context context) {
        super.context = context;
    }

    /**
     * content is forwarded unchanged. The response goes to showResult without a null check or a
     * message rewrite, and only onComplete calls hideLoading.
     */
    public void submitFeedback(String content) {
        ApiClient.getInstance(context).submitFeedback(content, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                getView().showResult(baseResponse);
            }

            @Override
            public void onError(String errorCode) {
                getView().showError(errorCode);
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
