/*
 * Drives coupon, borrow-list and coupon-use requests for a HomeSecondaryView. Each public method
 * starts one ApiClient call and hands it an anonymous RequestCallback. That callback registers the
 * subscription with addDisposable, passes a success as-is to showResult, sends an error message to
 * showError and calls hideLoading on completion. This class declares no fields, so every call is
 * independent, and the view must tell replies apart by their type.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.CouponRequest;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.BorrowInfo;
import com.welbebex.mocha.pro.entity.CouponsInfo;
import com.welbebex.mocha.pro.entity.UseCouponResponse;
import com.welbebex.mocha.pro.home.view.HomeSecondaryView;

import io.reactivex.disposables.Disposable;

public class CouponPresenter extends BasePresenter<HomeSecondaryView> {

    public CouponPresenter(Context context) {
        this.context = context;
    }

    /**
     * The CouponRequest is passed through untouched, and a reply arrives as a CouponsInfo in
     * showResult.
     */
    public void requestCoupons(CouponRequest request) {
        ApiClient.getInstance(context).getCoupons(request, new RequestCallback<CouponsInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(CouponsInfo data) {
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

    public void loadBorrows() {
        // getBorrowList always receives the literal arguments 0 and 100 here, and callers of
        // loadBorrows cannot change them.
        ApiClient.getInstance(context).getBorrowList(0, 100, new RequestCallback<BorrowInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BorrowInfo data) {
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

    public void useCoupon(int couponId, int orderId) {
        // onSubscribe is declared last in this callback, but the order in which the methods are
        // declared has no effect on when each one is called.
        ApiClient.getInstance(context).useCoupon(couponId, orderId, new RequestCallback<UseCouponResponse>() {
            @Override
            public void onSuccess(UseCouponResponse data) {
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

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }
}
