/*
 * Loads the system configuration and the country list for a HomeBaseView. Each method issues one
 * parameterless ApiClient request with an anonymous RequestCallback. That callback registers its
 * subscription via addDisposable, then forwards the result to showResult, the error message to
 * showError and completion to hideLoading. Both results share showResult, so the view must branch
 * on whether it receives a SystemConfig or a CountryInfo.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class SystemConfigPresenter extends BasePresenter<HomeBaseView> {

    public SystemConfigPresenter(Context context) {
        this.context = context;
    }

    public void loadSystemConfig() {
        // The presenter keeps no result, so each call makes a new getSystemConfig request.
        ApiClient.getInstance(context).getSystemConfig(new RequestCallback<SystemConfig>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(SystemConfig data) {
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

    public void loadCountries() {
        // Nothing is cached in this class either, so each call issues a fresh getCountryList
        // request whose CountryInfo goes to showResult.
        ApiClient.getInstance(context).getCountryList(new RequestCallback<CountryInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(CountryInfo data) {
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
