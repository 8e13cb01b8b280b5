/*
 * Requests the language list from ApiClient and forwards the success, error and completion events
 * to the attached view. The view must be attached before loadLanguages is called, because every
 * callback goes through getView.
 */
package com.welbebex.mocha.pro.language;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.LanguageInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class LanguagePresenter extends BasePresenter<HomeBaseView> {

    public LanguagePresenter(Context context) {
        this.context = context;
    }

    public void loadLanguages() {
        ApiClient.getInstance(context).getLanguages(new RequestCallback<LanguageInfo>() {
            @Override
            public void onSuccess(final LanguageInfo data) {
                // The view receives the LanguageInfo, which LanguageActivity checks by type before
                // using it.
                getView().showResult(data);
            }

            @Override
            public void onError(final String error) {
                getView().showError(error);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Handing the subscription to addDisposable lets the base presenter track this
                // request.
                addDisposable(d);
            }
        });
    }
}
