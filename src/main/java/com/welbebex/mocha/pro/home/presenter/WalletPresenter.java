/*
 * Handles the wallet balance, payment methods, withdrawals, refunds and bank binding for a
 * HomeMessageView. Each public method makes one ApiClient call with an anonymous RequestCallback:
 * onSubscribe registers the subscription with addDisposable, onError passes the message to
 * showError and onComplete calls hideLoading. Success goes to showResult in every method except
 * loadWallet, which turns the balance into text and calls showBalance instead. No method here
 * calls showLoading, and the class declares no fields of its own.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.RefundRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.WalletInfo;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;

import io.reactivex.disposables.Disposable;

/**
 * Wallet, withdraw and refund actions. Every method except loadWallet and loadWalletPaymentMethods
 * reports a plain BaseResponse through the same showResult. If a view starts two of these at once,
 * it cannot tell the replies apart.
 */
public class WalletPresenter extends BasePresenter<HomeMessageView> {

    public WalletPresenter(Context context) {
        this.context = context;
    }

    public void loadWallet() {
        // getWallet takes only the callback. The WalletInfo reply is unwrapped here rather than
        // handed to the view whole.
        ApiClient.getInstance(context).getWallet(new RequestCallback<WalletInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe fires before any result, so addDisposable holds the subscription for
                // the whole life of the request.
                addDisposable(d);
            }

            @Override
            public void onSuccess(WalletInfo data) {
                // getData() must not be null, or this line throws inside the callback.
                // Concatenating with "" turns the amount into text (for example 12.5 becomes
                // "12.5"), and that text is passed to showBalance.
                getView().showBalance(data.getData().getMoney() + "");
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

    public void loadWalletPaymentMethods() {
        // Issues the same getPaymentMethods request as PaymentPresenter.loadPaymentMethods, but
        // without showing a loading state first. The PaymentMethodBean reply goes to showResult.
        ApiClient.getInstance(context).getPaymentMethods(new RequestCallback<PaymentMethodBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(PaymentMethodBean data) {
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

    public void applyWithdraw(String withdrawPwd) {
        // The withdraw password is passed unchanged to bindBankCard.
        ApiClient.getInstance(context).bindBankCard(withdrawPwd, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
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

    public void applyRefund(RefundRequest request){
        // The RefundRequest is handed unchanged to ApiClient.withdraw, and the outcome comes back
        // as a plain BaseResponse.
        ApiClient.getInstance(context).withdraw(request, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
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

    public void setDefaultPaymentMethod(int id){
        // The id goes to setDefaultPaymentMethod as it is, with no range check here.
        ApiClient.getInstance(context).setDefaultPaymentMethod(id, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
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

    public void deauthorizePaymentMethod(int id,int paymentMethod){
        // Both ints are forwarded in the order they are received, id and then paymentMethod, so
        // callers must keep that order.
        ApiClient.getInstance(context).deauthorizePaymentMethod(id, paymentMethod, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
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

    public void loadBankBinding(){
        // The result arrives only as a BaseResponse, with no typed refund data.
        ApiClient.getInstance(context).getBankBinding(new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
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

    public void authorizePaymentMethod(int paymentMethod){
        // Only the paymentMethod value is sent. Unlike deauthorizePaymentMethod, no id is passed.
        ApiClient.getInstance(context).authorizePaymentMethod(paymentMethod, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                getView().showResult(data);
            }

            @Override
            public void onError(String message) {
                // As in every callback here, onError does not call hideLoading, so clearing the
                // loading state depends on onComplete.
                getView().showError(message);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }
}
