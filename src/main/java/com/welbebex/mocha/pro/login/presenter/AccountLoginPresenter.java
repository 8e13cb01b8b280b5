/*
 * Drives login-screen requests: each public method reads input from the attached AccountLoginView
 * or its argument, calls the ApiClient singleton for the stored context, and answers through an
 * anonymous RequestCallback. Every callback hands its Disposable to addDisposable when subscribed,
 * sends a result to showResult and a failure message to showError, and calls hideLoading on
 * completion. Password login validates locally and hashes before sending, while auto-login and the
 * registration check forward their input unchecked. The view must be attached before any call,
 * since getView() is dereferenced directly.
 */
package com.welbebex.mocha.pro.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.AutoLoginRequest;
import com.welbebex.mocha.http.request.LoginRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.login.view.AccountLoginView;
import com.welbebex.mocha.util.AppUtils;

import io.reactivex.disposables.Disposable;

public class AccountLoginPresenter extends BasePresenter<AccountLoginView> {
    /**
     * The context goes into the inherited field that every ApiClient.getInstance call below reads,
     * so it is set before any request can run.
     */
    public AccountLoginPresenter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Checks run in order: account, password and country code must be non-empty, then the account
     * must pass isValidPhone. Each failure shows its own localized error and sends nothing. The
     * password is sent only after AppUtils.md5.
     */
    public void login(String countryCode) {
        // Country code comes from the caller rather than the view, so the emptiness checks cover
        // inputs from two sources.
        String account = getView().getAccount();
        String password = getView().getPassword();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(countryCode)) {
            if(AppUtils.isValidPhone(account)){
                // Argument order is account, hashed password, then country code, the same order
                // RegisterPresenter.login uses.
                ApiClient.getInstance(context).login(new LoginRequest(account, AppUtils.md5(password), countryCode),
                        new RequestCallback<UserInfo>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                addDisposable(disposable);
                            }

                            @Override
                            public void onSuccess(UserInfo response) {
                                // A success with no body is reported as the generic
                                // system-exception message instead of being shown as a result.
                                if (response != null)
                                    getView().showResult(response);
                                else
                                    getView().showError(App.language.getString("text_system_exception"));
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
            else
                getView().showError(App.language.getString("text_wrong_number"));

        } else {
            getView().showError(App.language.getString("text_item_null"));
        }
    }

    public void autoLogin(AutoLoginRequest request){
        // The caller-built request is sent as is, with no local checks, and its results take the
        // same path as password login.
        ApiClient.getInstance(context).autoLogin(request, new RequestCallback<UserInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(UserInfo response) {
                if (response != null)
                    getView().showResult(response);
                else
                    getView().showError(App.language.getString("text_system_exception"));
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

    public void checkAccountExists() {
        // The account is sent unvalidated, so an empty field still reaches checkRegistration.
        String account = getView().getAccount();

        ApiClient.getInstance(context).checkRegistration(account, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The BaseResponse goes to showResult as received, null included.
                getView().showResult(response);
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
