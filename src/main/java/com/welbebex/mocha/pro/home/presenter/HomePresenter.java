/*
 * Loads the home screen's data through ApiClient for a HomeListView. The nearby-place list and the
 * device report go to showHomeList. The order, borrow detail, promo code, news status and banner
 * results share showResult(Object), so the view tells them apart by runtime type. Failures go to
 * showError and completion to hideLoading. Each Disposable is passed to addDisposable.
 * queryEpidemic instead hands the caller's own callback straight to ApiClient.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.LocationRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.BannerResponse;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.entity.NewsReadStatusInfo;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;
import com.welbebex.mocha.pro.home.view.HomeListView;

import io.reactivex.disposables.Disposable;

public class HomePresenter extends BasePresenter<HomeListView> {

    public HomePresenter(Context context) {
        this.context = context;
    }

    /**
     * Arguments are longitude then latitude, and LocationRequest gets them in that same order.
     */
    public void queryHomeList(double longitude, double latitude) {
        // The third LocationRequest value is fixed at 5E6, which is 5,000,000.0, for every query;
        // only longitude and latitude vary.
        LocationRequest request = new LocationRequest(longitude, latitude, 5E6);
        ApiClient.getInstance(context).getNearbyHome(request, new RequestCallback<HomeListInfo>() {
            @Override
            public void onSuccess(HomeListInfo result) {
                // Only the data part of HomeListInfo is passed on, and result is used without a
                // null check.
                getView().showHomeList(result.getData());
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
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
     * On success showHomeList receives null. The view must treat a null list as the completed
     * device report, not as an empty place list.
     */
    public void reportDeviceError(String orderNo, String sno) {
        ApiClient.getInstance(context).reportDeviceError(orderNo, sno, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                getView().showHomeList(null);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);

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
     * This makes the same getCurrentOrder call as BorrowPresenter.queryCurrentOrder; here the
     * CurrentOrderInfo goes to a HomeListView.
     */
    public void queryOrder() {
        ApiClient.getInstance(context).getCurrentOrder(new RequestCallback<CurrentOrderInfo>() {
            @Override
            public void onSuccess(CurrentOrderInfo result) {
                getView().showResult(result);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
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
     * This uses ApiClient.queryBorrowDetail and yields QueryBorrowOneInfo, unlike BorrowPresenter,
     * which calls borrowDevice.
     */
    public void queryBorrowOne(String orderNo) {
        ApiClient.getInstance(context).queryBorrowDetail(orderNo, new RequestCallback<QueryBorrowOneInfo>() {
            @Override
            public void onSuccess(QueryBorrowOneInfo result) {
                getView().showResult(result);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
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
     * The BaseResponse result goes to showResult unchanged.
     */
    public void usePromoCode(String orderNo, String promoCode) {
        ApiClient.getInstance(context).usePromoCode(orderNo, promoCode, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse t) {
                getView().showResult(t);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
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
     * The NewsReadStatusInfo goes to showResult with no processing.
     */
    public void queryNewsStatus() {
        ApiClient.getInstance(context).getNewsReadStatus(new RequestCallback<NewsReadStatusInfo>() {
            @Override
            public void onSuccess(NewsReadStatusInfo t) {
                getView().showResult(t);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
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
     * The BannerResponse goes to showResult unchanged.
     */
    public void queryBanner() {
        ApiClient.getInstance(context).getBanners(new RequestCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse bannerResponse) {
                getView().showResult(bannerResponse);
            }

            @Override
            public void onError(String msg) {
                getView().showError(msg);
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
     * The caller's callback is passed straight to ApiClient. This presenter neither registers its
     * Disposable nor calls the view, so the caller handles every event itself.
     */
    public void queryEpidemic(RequestCallback<EpidemicResponse> callback){
        ApiClient.getInstance(context).getEpidemicData(callback);
    }
}
