/*
 * Backs registration and password recovery: it submits a registration, logs in with the phone and
 * password, requests and verifies SMS codes, checks whether a phone is registered, and resets a
 * password. Inputs come from the attached RegisterView or from arguments. Each call goes through
 * the ApiClient singleton with an anonymous RequestCallback that registers its Disposable via
 * addDisposable, sends results to showResult and failures to showError, and hides loading on
 * completion. Local validation happens only in sendVerificationCode and resetPassword, and both
 * report failures by toast instead of showError. Passwords read from the view are hashed with
 * AppUtils.md5 before leaving the presenter.
 */
package com.welbebex.mocha.pro.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.ForgetPasswordRequest;
import com.welbebex.mocha.http.request.LoginRequest;
import com.welbebex.mocha.http.request.RegisterRequest;
import com.welbebex.mocha.http.request.VerificationCodeRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.login.view.RegisterView;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.ToastUtils;

import io.reactivex.disposables.Disposable;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    public RegisterPresenter(Context context) {
        super();
        // The inherited context field is what each ApiClient.getInstance call below reads.
        this.context = context;
    }

    public void register(RegisterRequest params) {
        // The caller builds the whole RegisterRequest; it is sent unchanged.
        ApiClient.getInstance(context).register(params, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The response goes to the view as received, null included.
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

    public void login(){
        // The phone number serves as the login account, and nothing is validated before sending,
        // unlike the account-login flow.
        String account = getView().getPhone();
        String password = getView().getPassword();
        String countryCode = getView().getCountryCode();
        // Argument order is account, hashed password, then country code.
        ApiClient.getInstance(context).login(new LoginRequest(account, AppUtils.md5(password), countryCode),
                new RequestCallback<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(UserInfo response) {
                        // A success without a body becomes the generic system-exception error.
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

    /**
     * Same flow as the phone-login variant. An invalid phone shows a toast and sends nothing.
     */
    public void sendVerificationCode(String action_type) {
        String countryCode = getView().getCountryCode();
        String phone = getView().getPhone();
        // Only the phone is checked; an empty country code still sends.
        if(AppUtils.isValidPhone(phone)){
            // Country code and phone are joined with no separator, so "44" and "7700900123" give
            // "447700900123".
            ApiClient.getInstance(context).requestVerificationCode(new VerificationCodeRequest(countryCode + phone, action_type),
                    new RequestCallback<VerificationCodeInfo>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(VerificationCodeInfo response) {
                            // A null body is shown as the code-failed message.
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

    public void resetPassword() {

        String phone = getView().getPhone();
        String countryCode = getView().getCountryCode();
        String verificationCode = getView().getVerificationCode();
        String newPass = getView().getPassword();
        String confirmPass = getView().getConfirmPassword();
        // Checks run in two stages, and the first failing stage wins. An invalid phone or any
        // empty code, password, confirmation or country code gives the item-null toast, and only
        // after that are the passwords compared. For example, a valid phone with code "1234", new
        // "abc" and confirm "abd" passes the first stage and fails the second with text_not_equal.
        if (!AppUtils.isValidPhone(phone) || TextUtils.isEmpty(verificationCode) ||
                TextUtils.isEmpty(confirmPass) || TextUtils.isEmpty(countryCode) ||
                TextUtils.isEmpty(newPass)) {
            ToastUtils.showToast(App.language.getString("text_item_null"));
            // Each local failure hides loading itself, since no request runs and onComplete is
            // never reached.
            getView().hideLoading();
        }
        else if(!TextUtils.equals(confirmPass, newPass)) {
            ToastUtils.showToast(App.language.getString("text_not_equal"));
            getView().hideLoading();
        }
        else{
            // ForgetPasswordRequest takes the code, phone, hashed new password, then country code,
            // an order that differs from LoginRequest. The confirmation is only compared locally
            // and is never sent.
            ApiClient.getInstance(context)
                    .resetPassword(new ForgetPasswordRequest(verificationCode, phone,
                            AppUtils.md5(newPass), countryCode), new RequestCallback<BaseResponse>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            // A null body is reported as the change-password-failed message.
                            if(response != null)
                                getView().showResult(response);
                            else
                                getView().showError(App.language.getString("text_change_pwd_failed"));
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

    public void checkPhoneRegistered(String phone) {

        // Only the phone argument is sent, without a country code, and the response is shown as
        // received.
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
     * Account, code and type go to verifyPhoneAndCode as given. The result reaches the view as a
     * RegisterCheckInfo.
     */
    public void verifyCode(String account, String code, int type) {
        ApiClient.getInstance(context)
                .verifyPhoneAndCode(account, code, type, new RequestCallback<RegisterCheckInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(RegisterCheckInfo response) {
                        // A null response reaches showResult unchanged; this path has no dedicated
                        // failure message.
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
