/*
 * Wraps three ApiClient requests: nearby branches, one merchant's detail and the current order.
 * Each uses ApiClient.getInstance with the context saved at construction. Each load returns at
 * once, and the attached view learns the outcome later through the callback. MerchantListActivity
 * constructs this presenter and calls attachView before it starts any load.
 */
package com.welbebex.mocha.pro.nearbyBranch.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.LocationRequest;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.entity.MerchantDetailInfo;
import com.welbebex.mocha.pro.nearbyBranch.view.impl.OutletView;

import io.reactivex.disposables.Disposable;

/**
 * Every loader reports through the attached OutletView in the same way: success goes to showResult,
 * failure to showError and completion to hideLoading. Each subscription is handed to
 * addDisposable.
 */
public class NearbyBranchPresenter extends BasePresenter<OutletView> {
    /**
     * Stores the context in the inherited field that every load uses to reach ApiClient.
     */
    public NearbyBranchPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends lng and lat, in that order, in a LocationRequest together with the fixed 5E06 value,
     * and sends page unchanged; the caller keeps track of which page comes next.
     */
    public void loadNearbyBranches(double lng, double lat, int page) {
        ApiClient.getInstance(context).getNearbyHomePage(new LocationRequest(lng, lat, 5E06), page, new RequestCallback<HomeListInfo>() {
            @Override
            public void onSuccess(HomeListInfo homeListInfo) {
                getView().showResult(homeListInfo);
            }

            @Override
            public void onError(String err) {
                getView().showError(err);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    /**
     * The merchant detail also reaches the view through showResult, so the view has to tell it
     * apart from a branch list by its type.
     */
    public void loadMerchantDetail(int merchantId) {
        ApiClient.getInstance(context).getMerchantDetail(merchantId, new RequestCallback<MerchantDetailInfo>() {
            @Override
            public void onSuccess(MerchantDetailInfo merchantDetailInfo) {
                getView().showResult(merchantDetailInfo);
            }

            @Override
            public void onError(String err) {
                getView().showError(err);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    /**
     * Takes no arguments. The result arrives through the same showResult path as the branch list, so
     * the view has to check the type.
     */
    public void loadCurrentOrder() {
        ApiClient.getInstance(context).getCurrentOrder(new RequestCallback<CurrentOrderInfo>() {
            @Override
            public void onSuccess(CurrentOrderInfo currentOrderInfo) {
                getView().showResult(currentOrderInfo);
            }

            @Override
            public void onError(String err) {
                getView().showError(err);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }
}
