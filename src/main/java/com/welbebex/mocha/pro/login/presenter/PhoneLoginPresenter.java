/*
 * Backs the phone and SMS login screen: it requests a verification code, checks whether a phone is
 * registered, and logs in with a received code. Inputs come from the attached PhoneLoginView or
 * from arguments, and requests go through the ApiClient singleton. Each anonymous RequestCallback
 * registers its Disposable via addDisposable, forwards results to showResult and errors to
 * showError, and calls hideLoading on completion.
 */
package com.welbebex.mocha.pro.login.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.VerificationCodeRequest;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.login.view.PhoneLoginView;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.ToastUtils;

import io.reactivex.disposables.Disposable;

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginView> {
    public PhoneLoginPresenter(Context context) {
        super();
        // ApiClient.getInstance below reads this inherited context field.
        this.context = context;
    }

    public void sendVerificationCode(String action_type) {
        String countryCode = getView().getCountryCode();
        String phone = getView().getPhone();
        // Only the phone is validated, so an empty country code still gets through. An invalid
        // phone is answered with a toast instead of the view, and no request is sent. The request
        // carries one concatenated number: country code "44" and phone "7700900123" become
        // "447700900123", with no separator added.
        if(AppUtils.isValidPhone(phone)){
            ApiClient.getInstance(context).requestVerificationCode(new VerificationCodeRequest(countryCode + phone, action_type),
                    new RequestCallback<VerificationCodeInfo>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onSuccess(VerificationCodeInfo response) {
                    // A missing response body is shown as the code-failed message.
                    if (response != null)
                        getView().showResult(response);
                    else
                        getView().showError(App.language.getString("text_code_failed"));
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
            ToastUtils.showToast(App.language.getString("text_correct_phone"));

    }

    /**
     * The phone argument is sent alone; no country code is read or attached here.
     */
    public void checkPhoneRegistered(String phone) {

        ApiClient.getInstance(context).checkRegistration(phone, new RequestCallback<RegisterCheckInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(RegisterCheckInfo response) {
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

    /**
     * Country code and phone are read from the view and passed with the code to loginBySms. No
     * local validation happens before the request.
     */
    public void loginByPhone(String verificationCode) {
        String countryCode = getView().getCountryCode();
        String phone = getView().getPhone();
        // Unlike the code request, country code and phone travel as separate arguments rather than
        // concatenated.
        ApiClient.getInstance(context).loginBySms(verificationCode,
                countryCode, phone, new RequestCallback<UserInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(UserInfo response) {
                // The response reaches showResult as received, null included.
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
