/*
 * Turns profile and account actions from a SettingDataView screen into ApiClient requests and
 * routes each asynchronous outcome back to that view. Every method gets the ApiClient for the
 * stored context and starts one request with an anonymous RequestCallback. That callback maps
 * onSuccess to showResult, onError to showError and onComplete to hideLoading, and most methods
 * also pass the subscription to addDisposable. Password arguments go through AppUtils.md5 before
 * they leave this class, and several success handlers replace the response's resmsg with a
 * localized App.language string. Callbacks call getView() without checking it, so they rely on a
 * view being attached when the request finishes.
 */
package com.welbebex.mocha.pro.mine.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.ForgetPasswordRequest;
import com.welbebex.mocha.http.request.ModProfileRequest;
import com.welbebex.mocha.http.request.VerificationCodeRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.mine.view.impl.SettingDataView;
import com.welbebex.mocha.util.AppUtils;

import io.reactivex.disposables.Disposable;

public class ProfilePresenter extends BasePresenter<SettingDataView> {
    public ProfilePresenter(Context context) {
        // The context is stored on the inherited field, and every request method reads it again to
        // obtain the ApiClient instance.
        super.context = context;
    }

    /**
     * Requests the profile with no argument, unlike fetchProfileById. The ProfileInfo reaches
     * showResult as returned, with no null check or message rewrite.
     */
    public void fetchProfile() {
        ApiClient.getInstance(context).getProfile(new RequestCallback<ProfileInfo>() {
            @Override
            public void onSuccess(ProfileInfo profileInfo) {
                getView().showResult(profileInfo);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
            }

            @Override
            public void onComplete() {
                // In this class hideLoading runs only from onComplete; the onError handlers call
                // showError and nothing else.
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    /**
     * avatarPath is passed unchanged to uploadImage. A successful call whose body is null is
     * reported through showError instead of showResult.
     */
    public void uploadAvatar(String avatarPath) {
        ApiClient.getInstance(context).uploadImage(avatarPath, new RequestCallback<FileUpdateInfo>() {
            @Override
            public void onSuccess(FileUpdateInfo o) {
                if(o!=null) {
                    getView().showResult(o);
                }else{
                    // Uses the same text_modify_failure key as modifyProfile, so the view shows
                    // identical text for a failed upload and a failed profile change.
                    getView().showError(App.language.getString("text_modify_failure"));
                }
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * The request object is forwarded exactly as the caller built it; no field is checked here.
     */
    public void modifyProfile(ModProfileRequest modProfileRequest) {
        ApiClient.getInstance(context).modifyProfile(modProfileRequest, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse o) {
                if(o != null) {
                    // Overwrites the response's resmsg with the localized text_modify_success
                    // before the view sees it, so the view gets this fixed text rather than the
                    // returned message.
                    o.setResmsg(App.language.getString("text_modify_success"));
                    getView().showResult(o);
                }else{
                    getView().showError(App.language.getString("text_modify_failure"));
                }
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * Calls logout on the API client and hands the raw response to the view.
     */
    public void logout() {
        ApiClient.getInstance(context).logout(new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse o) {
                getView().showResult(o);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * Both passwords go through AppUtils.md5 first, so the API client receives only
     * the transformed values.
     */
    public void changePassword(String oldP, String newP) {
        ApiClient.getInstance(context).changePassword(
                AppUtils.md5(oldP),
                AppUtils.md5(newP),
                new RequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse o) {
                        // resmsg is replaced by the same localized text_change_pwd string that
                        // resetPassword sets on success, so the message alone does not tell the
                        // view which call finished.
                        o.setResmsg(App.language.getString("text_change_pwd"));
                        getView().showResult(o);
                    }

                    @Override
                    public void onError(String s) {
                        getView().showError(s);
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
     * phone and type are wrapped into a VerificationCodeRequest as given. Unlike
     * bindPhoneWithoutPassword, the phone is not validated here.
     */
    public void requestVerificationCode(String phone, String type) {
        ApiClient.getInstance(context).requestVerificationCode(
                new VerificationCodeRequest(phone, type),
                new RequestCallback<VerificationCodeInfo>() {
                    @Override
                    public void onSuccess(VerificationCodeInfo o) {
                        if(o!=null) {
                            // A non-null VerificationCodeInfo gets text_code_success as its
                            // resmsg; a null body becomes showError with text_code_failed.
                            o.setResmsg(App.language.getString("text_code_success"));
                            getView().showResult(o);
                        }else {
                            getView().showError(App.language.getString("text_code_failed"));
                        }
                    }

                    @Override
                    public void onError(String s) {
                        getView().showError(s);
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
     * Only pwd goes through md5; countryCode is put into ForgetPasswordRequest as
     * given.
     */
    public void resetPassword(String code, String phone, String pwd, String countryCode) {
        ApiClient.getInstance(context).resetPassword(
                new ForgetPasswordRequest(code, phone, AppUtils.md5(pwd), countryCode),
                new RequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse o) {
                        // Follows the same pattern as modifyProfile: a null body turns into
                        // showError with text_change_pwd_failed instead of a result.
                        if(o != null) {
                            o.setResmsg(App.language.getString("text_change_pwd"));
                            getView().showResult(o);
                        }else{
                            getView().showError(App.language.getString("text_change_pwd_failed"));
                        }
                    }

                    @Override
                    public void onError(String s) {
                        getView().showError(s);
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
     * id goes to getProfileByAccount. The result is the same ProfileInfo type that fetchProfile
     * returns, so a view that calls both cannot tell the two apart by type in showResult.
     */
    public void fetchProfileById(String id) {
        ApiClient.getInstance(context).getProfileByAccount(id, new RequestCallback<ProfileInfo>() {
            @Override
            public void onSuccess(ProfileInfo profileInfo) {
                getView().showResult(profileInfo);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * The password argument is the value that gets encrypted. ApiClient.bindPhone takes phone,
     * password, code, countryCode, which is a different order from this method's parameters.
     */
    public void bindPhone(String countryCode, String phone, String password, String code) {
        // Only password is transformed. phone, code and countryCode are forwarded unchanged and
        // without the checks that bindPhoneWithoutPassword applies.
        ApiClient.getInstance(context).bindPhone(phone, AppUtils.md5(password), code, countryCode, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                getView().showResult(baseResponse);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * The parameter order here is phone, countryCode, code, which matches neither bindPhone's
     * parameters nor the argument order of ApiClient.bindPhone.
     */
    public void bindPhoneWithoutPassword(String phone, String countryCode, String code) {
        // The phone must pass AppUtils.isValidPhone, and code and countryCode must be
        // non-empty. Otherwise no request is sent and only showError is called; hideLoading is
        // not.
        if(AppUtils.isValidPhone(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(countryCode)) {
            // Uses the same endpoint as bindPhone. The slot that carries the
            // encrypted password there gets md5("") here.
            ApiClient.getInstance(context).bindPhone(phone, AppUtils.md5(""), code, countryCode, new RequestCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    getView().showResult(baseResponse);
                }

                @Override
                public void onError(String s) {
                    getView().showError(s);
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
        }else{
            // For example, a valid phone with an empty code lands here. Every failed check gives
            // the same text_item_null message, so the view cannot tell which input was wrong.
            getView().showError(App.language.getString("text_item_null"));
        }
    }

    /**
     * Reports the raw response.
     */
    public void setPayAmount(int amount) {
        // amount is forwarded as the int given, so zero or negative values reach
        // ApiClient.setPayAmount unchanged.
        ApiClient.getInstance(context).setPayAmount(amount, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse o) {
                getView().showResult(o);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * The password is transformed with the same md5 used by changePassword before
     * updatePasswordNoCheck is called.
     */
    public void setPassword(String pwd) {
        // Unlike changePassword, no old password is sent; the only credential passed is the
        // transformed new one.
        ApiClient.getInstance(context).updatePasswordNoCheck(AppUtils.md5(pwd), new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse o) {
                getView().showResult(o);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * Forwards openType and openId unchanged.
     */
    public void bindOpenId(String openType, String openId) {
        // The response reaches showResult as returned, with no null check or resmsg rewrite.
        ApiClient.getInstance(context).bindOpenId(openType, openId, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse o) {
                getView().showResult(o);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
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
     * The timestamp is read from the view before the request starts, so the view must already be
     * attached. The callback is a raw RequestCallback, so onSuccess receives a plain Object.
     */
    public void requestShareSign(int type) {
        // The same type value selects the timestamp from getSignTimestamp and is sent to getSign,
        // so both refer to the same type within one call.
        ApiClient.getInstance(context).getSign(type, getView().getSignTimestamp(type), new RequestCallback() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Object o) {
                getView().showResult(o);
            }

            @Override
            public void onError(String s) {
                getView().showError(s);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }
}
