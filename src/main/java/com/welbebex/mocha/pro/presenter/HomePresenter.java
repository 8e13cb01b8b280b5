/*
 * Presenter for a HomeLoadingView that sends lost-device, damage and image-upload requests through
 * ApiClient and routes each callback to the view. Every request hands its subscription to
 * addDisposable, so detachView disposes requests still in flight. Callbacks fetch the view through
 * getView each time they fire instead of keeping it.
 */
package com.welbebex.mocha.pro.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.DamageRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.entity.UserChargeInfo;
import com.welbebex.mocha.pro.home.view.HomeLoadingView;

import io.reactivex.disposables.Disposable;

public class HomePresenter extends BasePresenter<HomeLoadingView> {

    /**
     * Stores the context in the inherited field; every request passes it to ApiClient.getInstance.
     */
    public HomePresenter(Context context) {
        super();
        this.context = context;
    }

    public void reportDeviceLost(String orderNo) {
        // The loading indicator shown here is hidden only in onComplete; success and error each
        // report to the view separately.
        getView().showLoading();
        ApiClient.getInstance(context).reportDeviceLost(orderNo, new RequestCallback<UserChargeInfo>() {
            @Override
            public void onSuccess(UserChargeInfo response) {
                getView().showResult(response);
            }

            @Override
            public void onError(String errorMsg) {
                getView().showError(errorMsg);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets detachView dispose it along with the others.
                addDisposable(d);
            }
        });
    }

    /**
     * hideLoadingDialog is called on success, on error and again in onComplete. hideLoading is
     * called only in onComplete.
     */
    public void submitDamage(DamageRequest damageRequest) {
        getView().showLoading();
        ApiClient.getInstance(context).reportDamage(damageRequest, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                getView().hideLoadingDialog();
                getView().showResult(response);
            }

            @Override
            public void onError(String errorMsg) {
                getView().showError(errorMsg);
                getView().hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
                getView().hideLoadingDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    /**
     * Shows no loading indicator itself, yet onComplete hides one.
     */
    public void uploadImage(String filePath) {
        ApiClient.getInstance(context).uploadImageFile(filePath, new RequestCallback<FileUpdateInfo>() {

            @Override
            public void onSuccess(FileUpdateInfo response) {
                // A null response is treated as failure and shows the pack's text_modify_failure
                // string.
                if (response!=null){
                    getView().showResult(response);
                }else {
                    getView().showError(App.language.getString("text_modify_failure"));
                }
            }
            @Override
            public void onError(String errorMsg) {
                getView().showError(errorMsg);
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
