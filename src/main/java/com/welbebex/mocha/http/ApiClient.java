/*
 * Wraps backend endpoints as callback-style methods. Each method builds the request and subscribes
 * to the Observable from ApiService's API object, then turns the reply into calls on a
 * RequestCallback. Credentials live in static fields that getInstance reloads from UserPrefs, so a
 * caller gets the client through getInstance(context) right before a request, and the
 * authenticated calls send whatever uid and token were last loaded. Most calls run the network
 * work on the io scheduler and deliver results on the main thread, while the two file-writing
 * flows stay on io throughout. A status of 0 is success, some empty results go to onComplete, and
 * any other status becomes a message, either through getErrorMessage, which maps codes to
 * localized text and can clear the stored session, or taken straight from the server's resmsg.
 */
package com.welbebex.mocha.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welbebex.mocha.R;
import com.welbebex.mocha.component.contract.http.ContractModel;
import com.welbebex.mocha.http.request.AutoLoginRequest;
import com.welbebex.mocha.http.request.CouponRequest;
import com.welbebex.mocha.http.request.DamageRequest;
import com.welbebex.mocha.http.request.ForgetPasswordRequest;
import com.welbebex.mocha.http.request.GetBalanceRequest;
import com.welbebex.mocha.http.request.LocationRequest;
import com.welbebex.mocha.http.request.LoginRequest;
import com.welbebex.mocha.http.request.ModProfileRequest;
import com.welbebex.mocha.http.request.RefundRequest;
import com.welbebex.mocha.http.request.RegisterRequest;
import com.welbebex.mocha.http.request.VerificationCodeRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.http.response.FatherResponse;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.BannerResponse;
import com.welbebex.mocha.pro.entity.BillingInfo;
import com.welbebex.mocha.pro.entity.BorrowInfo;
import com.welbebex.mocha.pro.entity.BorrowOneInfo;
import com.welbebex.mocha.pro.entity.ChargeInfo;
import com.welbebex.mocha.pro.entity.CircleBalanceInfo;
import com.welbebex.mocha.pro.entity.CircleNumber;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.CouponsInfo;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.entity.LanguageInfo;
import com.welbebex.mocha.pro.entity.MerchantDetailInfo;
import com.welbebex.mocha.pro.entity.NewsInfo;
import com.welbebex.mocha.pro.entity.NewsListInfo;
import com.welbebex.mocha.pro.entity.NewsReadStatusInfo;
import com.welbebex.mocha.pro.entity.PointInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.PromotionInfo;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;
import com.welbebex.mocha.pro.entity.RecordMoneyInfo;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.RewardResponse;
import com.welbebex.mocha.pro.entity.SearchHomeInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UseCouponResponse;
import com.welbebex.mocha.pro.entity.UserChargeInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.entity.WalletInfo;
import com.welbebex.mocha.pro.function.entity.QuestionnaireAnswerReq;
import com.welbebex.mocha.pro.function.entity.QuestionnaireEntity;
import com.welbebex.mocha.pro.function.entity.QuestionnaireSubmitEntity;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.util.ActivityHolder;
import com.welbebex.mocha.util.AnalyticsHelper;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.EpidemicCsvParser;
import com.welbebex.mocha.util.FileDownloader;
import com.welbebex.mocha.util.StoragePaths;
import com.welbebex.mocha.util.UserPrefs;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ApiClient {

    /**
     * Context used for ApiService, UserPrefs, string resources and analytics. Every getInstance
     * call overwrites it, so it is always the context passed most recently, whichever caller
     * passed it, and a request that fails later reads it at that point, not at the moment the
     * request was made.
     */
    private static Context context;
    /**
     * Last user record read from UserPrefs. getInstance reloads it on each call; the
     * session-expired branch of getErrorMessage declares a local of the same name that shadows it.
     */
    private static UserInfo userInfo;
    /**
     * User id kept as a string. Most authenticated calls send it before the token; the payment,
     * bank-binding and sign calls send it after the token, and the questionnaire and push-token
     * calls leave it out.
     */
    private static String uid;
    /**
     * Session token paired with uid. It is the only credential sent by the questionnaire and
     * push-token calls, and it goes first in the payment-related calls.
     */
    private static String token;

    /**
     * Private, so the only instance is the one SingletonHolder creates. The instance holds no
     * state of its own; all per-user data sits in the static fields above.
     */
    private ApiClient() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, the first
     * time instance is read, and class initialization runs once even when several threads reach it
     * together.
     */
    static class SingletonHolder {
        static ApiClient instance = new ApiClient();
    }

    /**
     * Returns the shared client after reloading the session from storage. Because the fields are
     * static, a call made with a new context or after a new login changes what later requests and
     * later getErrorMessage calls see, whichever reference to the client the caller holds.
     */
    public static ApiClient getInstance(Context mContext) {

        // Whatever context is passed here stays in the static field until the next getInstance
        // call replaces it.
        ApiClient.context = mContext;

        // Read from UserPrefs on every call, so a user saved there since the last call is picked
        // up now, with no other refresh step needed.
        userInfo = UserPrefs.getInstance(context).getUserInfo();

        // When no user (or a user without data) is stored, uid and token are not reset. They keep
        // whatever an earlier call left in them.
        if (userInfo != null && userInfo.getData() != null) {
            // Concatenating with an empty string gives the uid's string form, so a uid of 42 is
            // sent as "42".
            uid = "" + userInfo.getData().getUid();
            // The token is taken as stored, with no trimming or check; a null token in the stored
            // data is kept as null.
            token = userInfo.getData().getToken();
        }

        // The same object comes back every time; only the static fields differ between calls.
        return SingletonHolder.instance;
    }

    /**
     * Adds the member with the given phone and relation to the user's circle. This method shows
     * the pattern every other call repeats: subscribe, forward the
     * Disposable, check the status, then map the error.
     */
    public void addCircleNumber(String phone, String relat, final RequestCallback<CircleNumber> callback) {

        // Sends uid and token first, then phone and relat unchanged. subscribeOn(io) moves the
        // request off the main thread, and observeOn(mainThread) delivers onNext and onError on
        // the UI thread, so the callback can update views directly.
        ApiService.getInstance(context).getApi()
                .addCircleNumber(uid, token, phone, relat)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CircleNumber>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the Disposable on lets the caller dispose it, which stops the
                        // request and keeps any later result from reaching this observer.
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CircleNumber circleNumber) {
                        // onComplete is left empty below, so after onSuccess or onError the
                        // callback hears nothing more from this request.
                        handleResponse(circleNumber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures land here rather than in handleResponse.
                        // e.getMessage() can be null for an exception built without a message, and
                        // it is passed on as is.
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Status 0 is the only success value. Any other status becomes text through
                    // getErrorMessage, which for 106 and 107 also clears the stored user as a side
                    // effect.
                    void handleResponse(CircleNumber response) {
                        if (response.getStatus() == 0) {
                            // The whole response object is handed over, not its data field, so the
                            // caller unwraps it.
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });

    }

    /**
     * Removes the circle membership qid, on behalf of the current session's user.
     */
    public void deleteCircleNumber(int qid, final RequestCallback<BaseResponse> callback) {

        // qid goes as an int after uid and token. Failure text comes from getErrorMessage, so a
        // status of 224 would map to the no-exists text and 226 to the dont-in text.
        ApiService.getInstance(context).getApi()
                .deleteCircleNumber(uid, token, qid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse circleNumber) {
                        handleResponse(circleNumber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Same status check as in the other circle calls: 0 gives onSuccess with the
                    // BaseResponse, anything else gives onError.
                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });

    }

    /**
     * Binds phone, with its country code pCode, to the current user, confirmed by the SMS code and
     * the password pwd. The strings are passed to the API unchanged.
     */
    public void bindPhone(String phone, String pwd, String code, String pCode, final RequestCallback<BaseResponse> callback) {

        // The parameters go in the order phone, pwd, code, pCode after the credentials, matching
        // this method's own order. All four are strings, so a caller who swaps code and pCode
        // still compiles but sends the wrong values.
        ApiService.getInstance(context).getApi()
                .bindPhone(uid, token, phone, pwd, code, pCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });

    }

    /**
     * Unauthenticated, because this call is what obtains uid and token. The UserInfo handed to
     * onSuccess is not stored here, so getInstance keeps the old credentials until something saves
     * the new user to UserPrefs.
     */
    public void login(LoginRequest loginRequest, final RequestCallback<UserInfo> callback) {
        // Writes a fixed login type of 1 into the caller's own request object before
        // AppUtils.toMap flattens it, so any type the caller set is lost and the object stays
        // changed after this call.
        loginRequest.setLogin_type(1);
        // The flattened map is the whole request; no cached uid or token is added.
        ApiService.getInstance(context).getApi()
                .login(AppUtils.toMap(loginRequest, LoginRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A failed login also goes through getErrorMessage, so a status of 101 becomes
                    // the localized users-don't-exist text and 102 the incorrect-password text.
                    void handleResponse(UserInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });

    }

    /**
     * Unauthenticated: AppUtils.toMap flattens the whole request object into a field map, and
     * nothing from the session is added.
     */
    public void requestVerificationCode(VerificationCodeRequest request, final RequestCallback<VerificationCodeInfo> callback) {
        // Delivery follows the usual pattern: work on io, results on the main thread.
        ApiService.getInstance(context).getApi()
                .sendVerificationCode(AppUtils.toMap(request, VerificationCodeRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<VerificationCodeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(VerificationCodeInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A status of 210 or 211 would map to the send-failed or number-error texts
                    // through getErrorMessage.
                    void handleResponse(VerificationCodeInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Builds a multipart part from the file at path. The file is not opened here: OkHttp reads it
     * when it writes the request body, so a missing or unreadable path fails later and reaches
     * onError instead of throwing from this method.
     */
    public void uploadImage(String path, final RequestCallback<FileUpdateInfo> callback) {
        // No existence check is made here, so an empty or wrong path still builds a part.
        File file = new File(path);
        // The media type is image/png whatever the file holds, so a JPEG is labelled the same way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The form field is named "file", and the filename is the last path segment, so
        // "/a/b/photo.jpg" is sent as "photo.jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        // uid and token go ahead of the part. Because the upload runs on io, large files do not
        // block the main thread, and only the result comes back on it.
        ApiService.getInstance(context).getApi()
                .uploadImage(uid, token, part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<FileUpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(FileUpdateInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An IOException from reading the file during upload also lands here,
                        // carrying its own message.
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(FileUpdateInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Same multipart shape as uploadImage, field "file" typed with "image/png", but sent to the
     * uploadImageFile endpoint.
     */
    public void uploadImageFile(String path, final RequestCallback<FileUpdateInfo> callback) {
        // Built the same way as in uploadImage, but the two are separate copies, so changing the
        // part here does not change uploadImage.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        ApiService.getInstance(context).getApi()
                .uploadImageFile(uid, token, part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<FileUpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(FileUpdateInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(FileUpdateInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * AppUtils.toMap flattens the profile request into a map that goes after uid and token to the
     * updateProfile endpoint. The reply is only a BaseResponse, so a caller that needs the new
     * profile fetches it again with getProfile.
     */
    public void modifyProfile(ModProfileRequest request, final RequestCallback<BaseResponse> callback) {
        ApiService.getInstance(context).getApi()
                .updateProfile(uid, token, AppUtils.toMap(request, ModProfileRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated: the registration request is flattened with AppUtils.toMap and sent as is.
     */
    public void register(RegisterRequest request, final RequestCallback<BaseResponse> callback) {
        ApiService.getInstance(context).getApi()
                .registerUser(AppUtils.toMap(request, RegisterRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Failure text comes from getErrorMessage, so a status of 109 maps to the
                    // phone-registered text and 103 to the code-error text.
                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated: the forgot-password request is flattened with AppUtils.toMap. A status of
     * 103 or 104 maps to the code-error or code-expiration text through getErrorMessage.
     */
    public void resetPassword(ForgetPasswordRequest request, final RequestCallback<BaseResponse> callback) {
        ApiService.getInstance(context).getApi()
                .resetPassword(AppUtils.toMap(request, ForgetPasswordRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Reads the profile with the cached uid and token. If no stored user has ever been loaded,
     * both are still null and are sent that way, and the server's status decides the outcome.
     */
    public void getProfile(final RequestCallback<ProfileInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getProfile(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ProfileInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ProfileInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(ProfileInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends only the session credentials; on status 0 the whole WalletInfo goes to onSuccess.
     */
    public void getWallet(final RequestCallback<WalletInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getWallet(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WalletInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(WalletInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(WalletInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * The coupon filters come from the CouponRequest flattened into a map by AppUtils.toMap, sent
     * after uid and token.
     */
    public void getCoupons(CouponRequest request, final RequestCallback<CouponsInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getMyCoupons(uid, token, AppUtils.toMap(request, CouponRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CouponsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CouponsInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // On status 0 the list decides between two outcomes: a non-empty list goes to
                    // onSuccess, while an empty one ends in onComplete, so the caller gets no
                    // response object for an empty result.
                    void handleResponse(CouponsInfo response) {
                        if (response.getStatus() == 0) {
                            // getData() is called directly, with no null check before isEmpty,
                            // unlike getPromoList.
                            if (!response.getData().isEmpty()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onComplete();
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends only the session credentials; the read-status object is passed on unchanged.
     */
    public void getNewsReadStatus(final RequestCallback<NewsReadStatusInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getReadStatus(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<NewsReadStatusInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(NewsReadStatusInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(NewsReadStatusInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Marks the messages of the given type read for the current session's user.
     */
    public void readMessage(int type, final RequestCallback<BaseResponse> callback) {
        // type goes as an int, unlike getNewsList, which sends its type as a string.
        ApiService.getInstance(context).getApi()
                .readMessage(uid, token, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends status after uid and token.
     */
    public void getBorrowList(int status, int page, final RequestCallback<BorrowInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getBorrowList(uid, token, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BorrowInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BorrowInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BorrowInfo response) {
                        if (response.getStatus() == 0) {
                            // Checks for an empty list first, the reverse of getCoupons, with the
                            // same result: empty ends in onComplete, non-empty goes to onSuccess.
                            if (response.getData().isEmpty()) {
                                callback.onComplete();
                            } else {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated: AppUtils.toMap flattens the whole LocationRequest into the request fields.
     */
    public void getNearbyHome(LocationRequest locationRequest, final RequestCallback<HomeListInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getHomeList(AppUtils.toMap(locationRequest, LocationRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HomeListInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(HomeListInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(HomeListInfo response) {
                        if (response.getStatus() == 0) {
                            // An empty list on status 0 ends in onComplete, so the caller sees no
                            // response object when there are no entries.
                            if (!response.getData().isEmpty()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onComplete();
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * The paged variant builds its own map instead of using AppUtils.toMap, so only lat, lng,
     * distance, page and size are sent, and any other LocationRequest field is dropped.
     */
    public void getNearbyHomePage(LocationRequest locationRequest, int page, final RequestCallback<HomeListInfo> callback) {

        // HashMap gives no ordering; field order in the request does not depend on the order of
        // the put calls.
        Map<String, String> params = new HashMap<>();
        // Values are turned into strings by concatenation, so a latitude of 35.5 goes out as
        // "35.5".
        params.put("lat", "" + locationRequest.getLat());
        params.put("lng", "" + locationRequest.getLng());
        params.put("distance", "" + locationRequest.getDistance());
        params.put("page", "" + page);
        // The page size is fixed at ten per request. A caller cannot change it through this
        // method.
        params.put("size", "" + 10);

        // Unauthenticated like getNearbyHome, but sent to the paged endpoint.
        ApiService.getInstance(context).getApi()
                .getHomeListPage(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HomeListInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(HomeListInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(HomeListInfo response) {
                        if (response.getStatus() == 0) {
                            // A page with no entries ends in onComplete rather than onSuccess, the
                            // same as for the first page.
                            if (!response.getData().isEmpty()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onComplete();
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * The merchant id mid is the only argument; no credentials are sent.
     */
    public void getMerchantDetail(int mid, final RequestCallback<MerchantDetailInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getShopDetail(mid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<MerchantDetailInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(MerchantDetailInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(MerchantDetailInfo response) {
                        if (response.getStatus() == 0) {
                            // Here an empty result means a null data object, not an empty list.
                            if (response.getData() != null) {
                                callback.onSuccess(response);
                            } else {
                                // A null detail on status 0 is reported as onComplete, with no
                                // response object.
                                callback.onComplete();
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends the feedback text content for the current session.
     */
    public void submitFeedback(String content, final RequestCallback<BaseResponse> callback) {
        // content goes as one string after the credentials, with no length or emptiness check
        // here, so an empty string reaches the server.
        ApiService.getInstance(context).getApi()
                .submitFeedback(uid, token, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Ends the current user's session on the server. Local session data is not touched here.
     */
    public void logout(final RequestCallback<BaseResponse> callback) {
        // Sends the uid and token cached at the last getInstance. A status of 106 or 107 in the
        // reply still clears the stored user through getErrorMessage.
        ApiService.getInstance(context).getApi()
                .logout(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Paged news list. The type is sent as its string form, so 3 goes out as "3".
     */
    public void getNewsList(int page, int pageSize, int type, final RequestCallback<NewsListInfo> callback) {
        // page and pageSize go as ints, followed by type as a string, after the credentials.
        ApiService.getInstance(context).getApi()
                .getNewsList(uid, token, page, pageSize, "" + type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<NewsListInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(NewsListInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(NewsListInfo response) {
                        if (response.getStatus() == 0) {
                            // A positive total goes to onSuccess. With a total of 0, page 0 ends
                            // in onComplete, while page 2 with a total of 0 still goes to
                            // onSuccess with the response.
                            if (response.getInfo().getTotal() > 0) {
                                callback.onSuccess(response);
                            } else {
                                // page is this method's own argument, captured by the anonymous
                                // observer, so this tests which page was asked for, not anything
                                // in the reply.
                                if (page == 0) {
                                    callback.onComplete();
                                } else {
                                    // Pages after the first still deliver the response even when
                                    // it reports nothing, so the caller gets an object to inspect.
                                    callback.onSuccess(response);
                                }
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Promotion list. A null or empty data list is reported through onComplete.
     */
    public void getPromoList(final RequestCallback<NewsInfo> callback) {
        // Sends only the session credentials.
        ApiService.getInstance(context).getApi()
                .getPromoList(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<NewsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(NewsInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(NewsInfo response) {
                        if (response.getStatus() == 0) {
                            // The null check comes first, so a missing list never reaches isEmpty.
                            if (response.getData() != null && !response.getData().isEmpty()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onComplete();
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * The callback comes first and the promotion key second, the reverse of most methods here; the
     * key goes after the credentials unchanged.
     */
    public void getPromotion(final RequestCallback<PromotionInfo> callback, String promotion) {
        ApiService.getInstance(context).getApi()
                .getPromoDetail(uid, token, promotion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<PromotionInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(PromotionInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(PromotionInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Applies the promotion code promoCode to order orderNo, for the current session.
     */
    public void usePromoCode(String orderNo, String promoCode, final RequestCallback<BaseResponse> callback) {
        // orderNo and promoCode are both strings in that order after the credentials, so swapping
        // them compiles but sends the wrong values. A status of 304 would map to the invalid-promo
        // text.
        ApiService.getInstance(context).getApi()
                .usePromoCode(uid, token, orderNo, promoCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated: the API method is called with a fixed argument of 0 and nothing from the
     * session.
     */
    public void getSystemConfig(final RequestCallback<SystemConfig> callback) {
        ApiService.getInstance(context).getApi()
                .getSystemConfig(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<SystemConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(SystemConfig userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(SystemConfig response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Changes the password from oldPwd to newPwd for the current session's user.
     */
    public void changePassword(String oldPwd, String newPwd, final RequestCallback<BaseResponse> callback) {
        // oldPwd goes before newPwd after the credentials. A status of 102 would map to the
        // incorrect-password text through getErrorMessage.
        ApiService.getInstance(context).getApi()
                .updatePassword(uid, token, oldPwd, newPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Members of the current user's circle. Success reaches the callback only when it is non-null.
     */
    public void getCircleNumber(final RequestCallback<CircleNumber> callback) {
        // Sends only the session credentials and returns the same CircleNumber type that
        // addCircleNumber gives.
        ApiService.getInstance(context).getApi()
                .getCircleNumber(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CircleNumber>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CircleNumber userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(CircleNumber response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Profile of the account with the given phone, fetched with the current session's credentials.
     */
    public void getProfileByAccount(String phone, final RequestCallback<ProfileInfo> callback) {
        // phone names the other account; the caller's own uid and token go with it.
        ApiService.getInstance(context).getApi()
                .getProfileByAccount(uid, token, phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ProfileInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ProfileInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(ProfileInfo response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends the bank-card binding bm for the current user.
     */
    public void bindBankCard(String bm, final RequestCallback<BaseResponse> callback) {
        // bm goes as one string after the credentials, with no encoding or checks here.
        ApiService.getInstance(context).getApi()
                .bindBankCard(uid, token, bm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    public void getCircleBalance(GetBalanceRequest request, final RequestCallback<CircleBalanceInfo> callback) {
        // AppUtils.toMap flattens the GetBalanceRequest, and the map goes after uid and token.
        ApiService.getInstance(context).getApi()
                .getCircleBalance(uid, token, AppUtils.toMap(request, GetBalanceRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CircleBalanceInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CircleBalanceInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(CircleBalanceInfo response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sets the balance the circle membership qid may spend.
     */
    public void setCircleBalance(int qid, int balance, final RequestCallback<BaseResponse> callback) {
        // qid goes before balance, both as ints, so a fractional amount cannot be expressed
        // through this method and swapping the two compiles.
        ApiService.getInstance(context).getApi()
                .setCircleBalance(uid, token, qid, balance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * No credentials are sent with this request, so the reply does not depend on the cached
     * session.
     */
    public void getChargeInfo(final RequestCallback<ChargeInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getCharge()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ChargeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ChargeInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(ChargeInfo response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Money records of the circle membership qid, passed through unchanged.
     */
    public void getCircleRecord(int qid, final RequestCallback<RecordMoneyInfo> callback) {
        // Sends qid after the credentials; on status 0 the whole RecordMoneyInfo goes to
        // onSuccess.
        ApiService.getInstance(context).getApi()
                .getCircleRecord(uid, token, qid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RecordMoneyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(RecordMoneyInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(RecordMoneyInfo response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Details of order orderNo, fetched with the current session.
     */
    public void getOrderDetail(String orderNo, final RequestCallback<BillingInfo> callback) {
        // Sends orderNo after the credentials; the BillingInfo reply is passed on whole.
        ApiService.getInstance(context).getApi()
                .getOrderDetail(uid, token, orderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BillingInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BillingInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BillingInfo response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Submits a withdrawal. The request object is converted to a map and sent with the
     * session.
     */
    public void withdraw(RefundRequest request, final RequestCallback<BaseResponse> callback) {
        // Failure text comes from getErrorMessage, so a status of 502 maps to the balance-lack
        // text and 515 to the bind-bank-card-first text.
        ApiService.getInstance(context).getApi()
                .withdraw(uid, token, AppUtils.toMap(request, RefundRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Reports the device of order orderNo as lost, for the current user.
     */
    public void reportDeviceLost(String orderNo, final RequestCallback<UserChargeInfo> callback) {
        // Unlike the other report calls, the reply type is UserChargeInfo rather than a plain
        // BaseResponse.
        ApiService.getInstance(context).getApi()
                .reportDeviceLost(uid, token, orderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UserChargeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserChargeInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(UserChargeInfo response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * AppUtils.toMap flattens the DamageRequest, and the map is sent with uid and token.
     */
    public void reportDamage(DamageRequest request, final RequestCallback<BaseResponse> callback) {
        ApiService.getInstance(context).getApi()
                .reportDamage(uid, token, AppUtils.toMap(request, DamageRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Applies coupon couponId, of the given type, for the current user.
     */
    public void useCoupon(int type, int couponId, final RequestCallback<UseCouponResponse> callback) {
        // type goes before couponId, both ints, so swapping them compiles. Failure statuses 201 to
        // 205 and 305 to 309 have coupon-related texts in getErrorMessage.
        ApiService.getInstance(context).getApi()
                .useCoupon(uid, token, type, couponId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UseCouponResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UseCouponResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(UseCouponResponse response) {
                        if (response.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * No cached uid or token is added; the AutoLoginRequest map is the whole request. As with
     * login, the UserInfo reply is not saved here.
     */
    public void autoLogin(AutoLoginRequest request, final RequestCallback<UserInfo> callback) {
        ApiService.getInstance(context).getApi()
                .autoLogin(AppUtils.toMap(request, AutoLoginRequest.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(UserInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * page and size go as given after the credentials, with no range check here.
     */
    public void getPointRecords(int page, int size, final RequestCallback<PointInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getPointRecords(uid, token, page, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<PointInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(PointInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(PointInfo response) {
                        if (response.getStatus() == 0) {
                            // An empty page, with size() of 0, ends in onComplete; any records go
                            // to onSuccess.
                            if (response.getData().size() == 0) {
                                callback.onComplete();
                            } else {
                                callback.onSuccess(response);
                            }
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Reports a fault of device serialNo in order orderNo, for the current user.
     */
    public void reportDeviceError(String orderNo, String serialNo, final RequestCallback<BaseResponse> callback) {
        // orderNo goes before serialNo, both strings, after the credentials.
        ApiService.getInstance(context).getApi()
                .reportDeviceError(uid, token, orderNo, serialNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sets the pay amount for the current user.
     */
    public void setPayAmount(int amount, final RequestCallback<BaseResponse> callback) {
        // amount goes as an int after the credentials, with no range check here, so 0 or a
        // negative value reaches the server unchanged.
        ApiService.getInstance(context).getApi()
                .setPayAmount(uid, token, amount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated: no credentials are sent, so the call works the same with or without a
     * stored user.
     */
    public void getCountryList(final RequestCallback<CountryInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getCountry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CountryInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CountryInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(CountryInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends only the session credentials. A status of 512 would map to the no-order text through
     * getErrorMessage.
     */
    public void getCurrentOrder(final RequestCallback<CurrentOrderInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getCurrentOrder(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CurrentOrderInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CurrentOrderInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(CurrentOrderInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Binds the social account openId of kind openType to the current user.
     */
    public void bindOpenId(String openType, String openId, final RequestCallback<BaseResponse> callback) {
        // openType goes before openId, both strings, after the credentials. A status of 303 would
        // map to the bound-before text.
        ApiService.getInstance(context).getApi()
                .bindOpenId(uid, token, openType, openId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Borrows a power bank from the station serialNo. The fixed client "2" is sent with every call.
     */
    public void borrowDevice(String serialNo, final RequestCallback<BorrowOneInfo> callback) {
        // serialNo is passed unchanged. Statuses such as 506 or 508 map through getErrorMessage to
        // the device-offline or has-order texts.
        ApiService.getInstance(context).getApi()
                .borrowDevice(uid, token, serialNo, "2")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BorrowOneInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BorrowOneInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BorrowOneInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sets newPassword without checking the old one, for the current session.
     */
    public void updatePasswordNoCheck(String newPassword, final RequestCallback<BaseResponse> callback) {
        // Only newPassword follows the credentials.
        ApiService.getInstance(context).getApi()
                .updatePasswordNoCheck(uid, token, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated; the LanguageInfo reply is passed on whole.
     */
    public void getLanguages(final RequestCallback<LanguageInfo> callback) {
        ApiService.getInstance(context).getApi()
                .getSystemLanguage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<LanguageInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(LanguageInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(LanguageInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Borrow details of order orderNo.
     */
    public void queryBorrowDetail(String orderNo, final RequestCallback<QueryBorrowOneInfo> callback) {
        // Sends orderNo to the getBorrowOne endpoint after the credentials.
        ApiService.getInstance(context).getApi()
                .getBorrowOne(uid, token, orderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<QueryBorrowOneInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(QueryBorrowOneInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(QueryBorrowOneInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Sends only the session credentials to the circle-father endpoint; the FatherResponse is
     * passed on whole.
     */
    public void getParentInfo(final RequestCallback<FatherResponse> callback) {
        ApiService.getInstance(context).getApi()
                .getCircleFather(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<FatherResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(FatherResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(FatherResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Version of the current terms. No uid or token is passed in this call.
     */
    public void getContractVersion(final RequestCallback<BaseResponse> callback) {
        // Failures still go through getErrorMessage, so even this unauthenticated call clears the
        // stored user if the server answers 106 or 107.
        ApiService.getInstance(context).getApi()
                .getContractVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * The callback is a raw RequestCallback, so onSuccess receives the BaseResponse with no
     * compile-time type. Only uid and token are sent to the agreeTerms endpoint.
     */
    public void signContract(final RequestCallback callback, ContractModel contractModel) {
        ApiService.getInstance(context).getApi()
                .agreeTerms(uid, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Searches by name around a point. Latitude goes before longitude, and swapping them would
     * search a different place.
     */
    public void searchNearby(double lat, double lng, String name, final RequestCallback callback) {
        // A fixed 100000L goes as the fourth argument. The callback is raw, so the SearchHomeInfo
        // reaches onSuccess untyped and the caller casts it.
        ApiService.getInstance(context).getApi()
                .searchHomeByName(lat, lng, name, 100000L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<SearchHomeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(SearchHomeInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(SearchHomeInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(getErrorMessage(response.getStatus(), response));
                        }
                    }
                });
    }

    /**
     * Unauthenticated: only mobile is sent. The raw callback receives a RegisterCheckInfo on
     * status 0.
     */
    public void checkRegistration(String mobile, final RequestCallback callback) {
        ApiService.getInstance(context).getApi()
                .hasRegisteredByPhone(mobile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RegisterCheckInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(RegisterCheckInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(RegisterCheckInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // The error text is the server's resmsg, bypassing getErrorMessage, so
                            // a non-zero status here clears no session, logs no analytics event
                            // and opens no login screen.
                            callback.onError(response.getResmsg());
                        }
                    }
                });
    }


    /**
     * Checks the SMS code sent to phone. usedTo selects the kind of code and is passed through
     * unchanged.
     */
    public void verifyPhoneAndCode(String phone, String code, int usedTo, final RequestCallback callback) {
        // The API takes usedTo before code, which is not the order of this method's own
        // parameters.
        ApiService.getInstance(context).getApi()
                .verifyPhoneAndCode(phone, usedTo, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RegisterCheckInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(RegisterCheckInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(RegisterCheckInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // As in checkRegistration, the server's resmsg goes to onError; a null
                            // resmsg is passed on as null.
                            callback.onError(response.getResmsg());
                        }
                    }
                });
    }

    /**
     * Sends only the token, before id; the uid is not part of this request.
     */
    public void getQuestionnaire(String id, final RequestCallback callback) {
        ApiService.getInstance(context).getApi()
                .openQuestionnaire(token, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<QuestionnaireEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(QuestionnaireEntity userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(QuestionnaireEntity response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // The server text goes straight to onError, so even a session-expired
                            // status does not clear stored data here.
                            callback.onError(response.getResmsg());
                        }
                    }
                });
    }

    public void submitQuestionnaire(QuestionnaireAnswerReq req, final RequestCallback callback) {
        // A raw Map, so both values go in untyped; AppUtils.toRequestBodyMap then converts the
        // entries for the body of the request.
        Map params = new HashMap<>();
        // The id is turned into a string by concatenation, so 12 goes as "12".
        params.put("id", "" + req.getId());
        // The answer is put exactly as getAnswerJson returns it, with no change here.
        params.put("answer", req.getAnswerJson());
        ApiService.getInstance(context).getApi()
                .submitQuestionnaire(token, AppUtils.toRequestBodyMap(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<QuestionnaireSubmitEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(QuestionnaireSubmitEntity userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(QuestionnaireSubmitEntity response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // Errors use resmsg directly, as in the other questionnaire call.
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    public void registerPushToken(String regToken, final RequestCallback callback) {
        // The push registration token is the only body field, under the key regToken; the session
        // token goes as the first argument.
        Map<String, String> map = new HashMap<>();
        map.put("regToken", regToken);
        // No uid is sent; the session token alone goes with the body.
        ApiService.getInstance(context).getApi()
                .sendFirebaseMessage(token, AppUtils.toRequestBodyMap(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // A failed registration reports the server's text and leaves the
                            // stored session alone.
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * The argument order is code, areaCode, mobile in both this method and the API call. No cached
     * credentials are sent.
     */
    public void loginBySms(String code, String areaCode, String mobile, final RequestCallback callback) {
        ApiService.getInstance(context).getApi()
                .loginBySms(code, areaCode, mobile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(UserInfo response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // Errors use resmsg directly, so a wrong code is reported in the
                            // server's words rather than the localized text for 103.
                            callback.onError(response.getResmsg());
                        }
                    }
                });
    }

    /**
     * The token goes before the uid, and a fixed 2 follows them. The raw callback receives a
     * PaymentMethodBean.
     */
    public void getPaymentMethods(final RequestCallback callback) {
        ApiService.getInstance(context).getApi()
                .getUsablePaymentMethods(token, uid, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<PaymentMethodBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(PaymentMethodBean  userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(PaymentMethodBean  response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    public void payOrder(int tripId, int payMethod, String orderNo, final RequestCallback callback) {
        // Three fields, all strings: paymentMethod, id and orderNo.
        Map<String, String> params = new HashMap<>();
        // Concatenation gives the string form, so a payMethod of 3 goes as "3".
        params.put("paymentMethod", "" + payMethod);
        // The trip id goes under the key "id", so a tripId of 7 is sent as "7".
        params.put("id", "" + tripId);
        // orderNo is put unchanged, so a null stays null in the map.
        params.put("orderNo", orderNo);
        ApiService.getInstance(context).getApi()
                .submitPayment(token, uid, AppUtils.toRequestBodyMap(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            // The server's resmsg is reported as is, so payment failures bypass
                            // the 113 pay-fail text in getErrorMessage.
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * Makes payment method id the default. The token is again passed before the uid.
     */
    public void setDefaultPaymentMethod(int id, final RequestCallback callback) {
        // id goes as an int after token and uid. Errors use the server's resmsg.
        ApiService.getInstance(context).getApi()
                .setDefaultPaymentMethod(token, uid, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * Removes payment method id of kind paymentMethod. Both are passed as ints, unconverted.
     */
    public void deauthorizePaymentMethod(int id, int paymentMethod, final RequestCallback callback) {
        // Both ints follow token and uid, id first.
        ApiService.getInstance(context).getApi()
                .deauthorizePaymentMethod(token, uid, id, paymentMethod)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * Whether the current user has a bank card bound. The token is passed before the uid.
     */
    public void getBankBinding(final RequestCallback callback) {
        // Sends only token and uid; the result is a BaseResponse whose status decides success.
        ApiService.getInstance(context).getApi()
                .getBankBinding(token, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * Authorizes a payment method of kind paymentMethod. The fixed 2 is sent with every call.
     */
    public void authorizePaymentMethod(int paymentMethod, final RequestCallback callback) {
        // paymentMethod is the last argument, after the fixed 2.
        ApiService.getInstance(context).getApi()
                .authorizePaymentMethod(token, uid, 2, paymentMethod)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BaseResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * No credentials are sent. The BannerResponse goes to onSuccess on status 0, and the server
     * text goes to onError otherwise.
     */
    public void getBanners(final RequestCallback callback) {
        ApiService.getInstance(context).getApi()
                .getBanners()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BannerResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BannerResponse userInfo) {
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleResponse(BannerResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });

    }

    /**
     * Streams the body at url into destFile, reporting progress along the way, and ends with
     * onSuccess(null) once the write has finished.
     */
    public void downloadFile(String url, File destFile, final FileDownloader.DownloadCallback callback) {
        // Both observeOn and subscribeOn use io, so the file write and every callback, progress
        // included, run on a background thread; a caller that updates views has to post to the
        // main thread itself.
        ApiService.getInstance(context).getApi()
                .downloadFile(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ResponseBody userInfo) {
                        // The body is written inside onNext, so onComplete, and with it onSuccess,
                        // comes only after the write loop has finished.
                        handleResponse(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    // Set when handleResponse has reported a failure, so no success follows it.
                    boolean failed;

                    @Override
                    public void onComplete() {
                        if (callback != null && !failed) {
                            // null is passed because the result is the file itself, already
                            // written to destFile.
                            callback.onSuccess(null);
                        }
                    }

                    void handleResponse(ResponseBody response) {
                        InputStream is = null;
                        // 2048-byte buffer: each read copies at most this many bytes and is
                        // followed by one progress report.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.byteStream();
                            // OkHttp's contentLength() returns -1 when the length is unknown.
                            final long total = response.contentLength();
                            long sum = 0;
                            // A null destFile skips this check, but the FileOutputStream
                            // constructor then throws a NullPointerException, which the catch
                            // below reports through onError.
                            if (destFile != null && !destFile.exists()) {
                                // The parent directory has to exist already; otherwise
                                // createNewFile throws an IOException that the catch reports.
                                destFile.createNewFile();
                            }
                            // Opened without append, so existing content is truncated and a second
                            // download replaces the old file.
                            fos = new FileOutputStream(destFile);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // A float percentage truncated to int: with a total of 4096, the
                                // first 2048 bytes give 50 and the next 2048 give 100. With a
                                // total of -1 the value turns negative: -204800 after the first
                                // 2048 bytes.
                                int progress = (int) (sum * 1.0f / total * 100);
                                // Reported after every chunk, so a 1 MB body read in full
                                // 2048-byte chunks gives 512 calls, many of them with the same
                                // percentage.
                                callback.onProgress(progress);
                            }
                            fos.flush();
                        } catch (final Exception e) {
                            // onError is called from inside onNext, and RxJava still completes the
                            // stream afterwards, which is why the flag is needed.
                            failed = true;
                            callback.onError(e.getMessage());
                        } finally {
                            // Close failures are swallowed here, so a stream that fails only on
                            // close still ends in onSuccess.
                            try {
                                if (is != null) is.close();
                            } catch (Exception e) {
                            }
                            try {
                                if (fos != null) fos.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Fetches a summary JSON and stores it. When the stored data for the previous day is out of
     * date, it then downloads that day's CSV, parses it and stores the result. A run that needs no
     * CSV still ends in onSuccess(null) through onComplete.
     */
    public void getEpidemicData(final RequestCallback<EpidemicResponse> callback) {
        // The JSON URL is a string resource followed by a fixed file name; the CSV URL below is
        // built from the same resource.
        ApiService.getInstance(context).getApi()
                .fetchEpidemicInfo(context.getString(R.string.epidemic_url) + "covid19japan.json")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<EpidemicResponse>() {
                    @Override
                    public void accept(EpidemicResponse response) throws Exception {
                        // doOnNext runs before flatMap, so the summary is saved even when the CSV
                        // step is skipped or later fails.
                        UserPrefs.getInstance(context).saveLastEpidemicData(response);
                    }
                })
                .flatMap(new Function<EpidemicResponse, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> apply(EpidemicResponse response) throws Exception {
                        if (response != null) {
                            // lastUpdate is parsed with the yyyy-MM-dd pattern, the same one used
                            // to format lastVersion below.
                            Date version = DateUtil.parseDate(response.getLastUpdate(), "yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(version);
                            // Steps back one day. Calendar is lenient by default, so on the first
                            // of a month day 0 rolls over to the last day of the previous month,
                            // and on the first of January to the last day of the previous year.
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

                            // lastVersion is the previous day in yyyy-MM-dd form. It names the CSV
                            // file on the server and is the value compared with the stored data.
                            String lastVersion = DateUtil.formatTimestamp(calendar.getTimeInMillis(), "yyyy-MM-dd");

                            // The stored CSV data is already for the previous day
                            EpidemicResponse preResponse = UserPrefs.getInstance(context).getPreEpidemicData();
                            // TextUtils.equals accepts nulls, so a stored entry without a
                            // lastUpdate simply does not match and the CSV is downloaded again.
                            if (preResponse != null && TextUtils.equals(preResponse.getLastUpdate(), lastVersion)) {
                                // Empty emits no item and completes, so saveCsv is skipped and the
                                // observer reports onSuccess(null).
                                return Observable.empty();
                            }

                            // The second request runs inside flatMap; its body becomes the item
                            // that onNext writes to disk.
                            return ApiService.getInstance(context).getApi()
                                    .downloadFile(context.getString(R.string.epidemic_url) + "covid19japan/" + lastVersion + ".csv");
                        }
                        return Observable.empty();
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable covers the whole chain, so disposing it stops both the
                        // JSON request and the CSV download.
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        // Writing and parsing happen here on an io thread, and the callbacks come
                        // from io as well, as in downloadFile.
                        saveCsv(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    // Set once saveCsv has reported a failure, so neither a second error nor a
                    // success follows it.
                    boolean failed;

                    @Override
                    public void onComplete() {
                        if (callback != null && !failed) {
                            // The result is null because the parsed data goes to UserPrefs, not to
                            // the callback.
                            callback.onSuccess(null);
                        }
                    }

                    void saveCsv(ResponseBody response) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.byteStream();
                            // The file name from EpidemicCsvParser is appended to the storage root
                            // string without any separator being added.
                            final String csvPath = EpidemicCsvParser.buildCsvFileName(context);
                            File destFile = new File(StoragePaths.getRootDir(context) + csvPath);
                            if (!destFile.getParentFile().exists()) {
                                // Parent directories are created first, so createNewFile below
                                // does not fail on a missing directory.
                                destFile.getParentFile().mkdirs();
                            }
                            if (!destFile.exists()) {
                                destFile.createNewFile();
                            }
                            // Opened without append, so any earlier CSV at the same path is
                            // overwritten.
                            fos = new FileOutputStream(destFile);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // The file just written is parsed by its absolute path after the write
                            // loop, while the output stream is still open.
                            EpidemicResponse data = new EpidemicCsvParser().parseCsvFile(destFile.getAbsolutePath());
                            if (data != null) {
                                // lastUpdate becomes the file name's text before the first dot, so
                                // "name.csv" gives "name". flatMap compares this value with
                                // lastVersion, so the skip only happens when that text is exactly
                                // the yyyy-MM-dd string.
                                data.setLastUpdate(csvPath.split("\\.")[0]);
                            }
                            // A null result from the parser is passed to savePreEpidemicData as
                            // well.
                            UserPrefs.getInstance(context).savePreEpidemicData(data);
                        } catch (final Exception e) {
                            failed = true;
                            callback.onError(e.getMessage());
                        } finally {
                            // Unlike downloadFile, close failures here are also reported through
                            // onError, unless a failure has already been reported.
                            try {
                                if (is != null) is.close();
                            } catch (Exception e) {
                                if (!failed) callback.onError(e.getMessage());
                                failed = true;
                            }
                            try {
                                if (fos != null) fos.close();
                            } catch (Exception e) {
                                if (!failed) callback.onError(e.getMessage());
                                failed = true;
                            }
                        }
                    }
                });
    }

    /**
     * Signature of type for the current user. The timestamp arrives as a string, sent as a long.
     */
    public void getSign(int type, String timestamp, final RequestCallback callback) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric value. That
        // happens before any request is made and never reaches the callback. For example, "150" is
        // sent as 150L.
        ApiService.getInstance(context).getApi()
                .getSign(token, uid, type, Long.parseLong(timestamp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RewardResponse>() {
                    // The Disposable goes to the callback only when one was given.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(RewardResponse response) {
                        // Requests are subscribed on io and observed on the main thread, so this
                        // runs on the UI thread.
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Errors use the server's resmsg, bypassing getErrorMessage, so no session is
                    // cleared here.
                    void handleResponse(RewardResponse response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getResmsg());
                        }
                    }
                });
    }

    /**
     * Maps a non-zero status to text from App.language, falls back to the server's resmsg for
     * codes not listed, and logs an HttpError analytics event on every call. It is public and has
     * side effects: 106 clears the stored user and profile, and 107 also drops the push topic and
     * opens the login screen, so calling it just to format a message for those codes ends the
     * session.
     */
    public String getErrorMessage(int code, BaseResponse response) {
        // Returned empty when the code is not listed and response is null: getErrorMessage(999,
        // null) gives "", while 999 with a response gives that response's resmsg.
        String message = "";
        switch (code) {
            case 100:
                message = App.language.getString("text_parameter_error");
                break;
            case 101:
                message = App.language.getString("text_users_dont_exist");
                break;
            case 102:
                message = App.language.getString("text_incorrect_password");
                break;
            case 103:
                message = App.language.getString("text_code_error");
                break;
            case 104:
                message = App.language.getString("text_code_expiration");
                break;
            case 105:
                message = App.language.getString("status_105");
                break;
            case 106:
                message = App.language.getString("status_106");
                // Clears the stored user and profile but not this class's static uid and token, so
                // requests keep sending the old values until getInstance finds a stored user
                // again.
                UserPrefs.getInstance(context).clearUserInfo();
                UserPrefs.getInstance(context).clearProfile();
                break;
            case 107:
                // A local read of the stored user, shadowing the static field, taken before the
                // data is cleared so the topic name can still be built.
                UserInfo userInfo = UserPrefs.getInstance(context).getUserInfo();
                if (userInfo != null && userInfo.getData() != null) {
                    // The topic name is "id_" plus the uid, an underscore and the token, so uid 42
                    // with token abc gives "id_42_abc". It has to match the subscribed topic
                    // exactly for the unsubscribe to take effect.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(("id_" + userInfo.getData().getUid() + "_" + userInfo.getData().getToken()));
                }
                // Cleared only after the unsubscribe; the other order would leave no uid or token
                // to build the topic name from.
                UserPrefs.getInstance(context).clearUserInfo();
                UserPrefs.getInstance(context).clearProfile();

                // The user sees the login-expired text even though the login screen is also opened
                // below.
                message = App.language.getString("text_login_expried");

                // Session expired: send the user back to the login screen
                if (!(ActivityHolder.getCurrentActivity() instanceof LoginActivity)) {
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task and
                    // starts the login screen as the only one, so Back cannot return to a screen
                    // that used the old session.
                    Intent intent = new Intent(ActivityHolder.getCurrentActivity(), LoginActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Runs on the thread that called getErrorMessage, which for the main-thread
                    // observers here is the UI thread.
                    ActivityHolder.getCurrentActivity().startActivity(intent);
                }
                break;
            case 108:
                message = App.language.getString("text_account_fro");
                break;
            case 109:
                message = App.language.getString("text_phone_registered");
                break;
            case 110:
                message = App.language.getString("text_login_fa");
                break;
            case 111:
                message = App.language.getString("text_payword_incorrect");
                break;
            case 112:
                message = App.language.getString("text_no_function");
                break;
            case 113:
                message = App.language.getString("text_pay_fail");
                break;
            case 114:
                message = App.language.getString("status_114");
                break;
            case 115:
                message = App.language.getString("text_card_invalid");
                break;
            case 201:
                message = App.language.getString("text_coupons_expired");
                break;
            case 202:
                message = App.language.getString("text_coupons_failed");
                break;
            case 203:
                message = App.language.getString("text_unrepeatable_collection");
                break;
            case 204:
                message = App.language.getString("text_hasused");
                break;
            case 205:
                message = App.language.getString("text_before_expiry_date");
                break;
            case 210:
                message = App.language.getString("text_send_failed");
                break;
            case 211:
                message = App.language.getString("text_num_error");
                break;
            case 212:
                message = App.language.getString("text_try_again");
                break;
            case 223:
                message = App.language.getString("text_is_member");
                break;
            case 224:
                message = App.language.getString("text_no_exists");
                break;
            case 225:
                message = App.language.getString("text_canot_add");
                break;
            case 226:
                message = App.language.getString("text_dont_in");
                break;
            case 227:
                message = App.language.getString("text_add_me");
                break;
            case 228:
                message = App.language.getString("text_has_set");
                break;
            case 229:
                message = App.language.getString("text_user_can_add");
                break;
            case 230:
                message = App.language.getString("text_user_no_add");
                break;
            case 301:
                message = App.language.getString("text_user_dont_exist");
                break;
            case 302:
                message = App.language.getString("text_card_exist");
                break;
            case 303:
                message = App.language.getString("text_bound_before");
                break;
            case 304:
                message = App.language.getString("text_poromo_invaild");
                break;
            case 305:
                message = App.language.getString("text_coupon_expired");
                break;
            case 306:
                message = App.language.getString("text_order_error");
                break;
            case 307:
                message = App.language.getString("text_coupon_error_state");
                break;
            case 308:
                message = App.language.getString("text_no_available_coupon");
                break;
            case 309:
                message = App.language.getString("text_used_coupon");
                break;
            case 401:
                message = App.language.getString("text_position_no_fit");
                break;
            case 402:
                message = App.language.getString("text_no_good");
                break;
            case 403:
                message = App.language.getString("agent_addition_failed");
                break;
            case 501:
                message = App.language.getString("text_deposit");
                break;
            case 502:
                message = App.language.getString("text_balance_lack");
                break;
            case 503:
                message = App.language.getString("text_no_equipement");
                break;
            case 504:
                message = App.language.getString("text_no_position");
                break;
            case 505:
                message = App.language.getString("text_wrong_payment");
                break;
            case 506:
                message = App.language.getString("text_device_offline");
                break;
            case 507:
                message = App.language.getString("text_device_not");
                break;
            case 508:
                message = App.language.getString("text_has_order");
                break;
            case 509:
                message = App.language.getString("text_dev_error");
                break;
            case 510:
                message = App.language.getString("text_dev_use");
                break;
            case 511:
                message = App.language.getString("text_order_nopay");
                break;
            case 512:
                message = App.language.getString("text_no_order");
                break;
            case 513:
                message = App.language.getString("text_family_circle");
                break;
            case 514:
                message = App.language.getString("text_family_circle_no_banlance");
                break;
            case 515:
                message = App.language.getString("please_bind_your_bank_card_first");
                break;
            // Listed out of numeric order; switch matching does not depend on the order of the
            // cases.
            case 150:
                message = App.language.getString("status_150");
                break;
            case 600:
                message = App.language.getString("text_unknown_error");
                break;
            case 601:
                message = App.language.getString("text_wrong_request");
                break;
            case 602:
                message = App.language.getString("text_system_exception");
                break;
            default:
                // Unlisted codes show the server's own text; with a null response the message
                // stays empty.
                if (response != null) {
                    message = response.getResmsg();
                }
                break;
        }

        // The analytics event records the server's resmsg whenever a response exists, even when
        // the user sees localized text; the localized message is logged only when there is no
        // response.
        if (response != null) {
            AnalyticsHelper.logErrorEvent(context, "HttpError", response.getResmsg());
        } else {
            AnalyticsHelper.logErrorEvent(context, "HttpError", message);
        }

        return message;
    }
}
