/*
 * Sends the circle-member, balance, charge, record, billing and parent requests through ApiClient
 * for a HomeBaseView. Every method builds a RequestCallback with the same routing: success to
 * showResult, failure to showError, completion to hideLoading, and the Disposable to
 * addDisposable. All results share showResult(Object), so the view tells them apart by runtime
 * type and, for add and delete, by the resmsg rewritten here. Messages come from App.language
 * keyed by name, so those keys must exist there.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.request.GetBalanceRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.http.response.FatherResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.BillingInfo;
import com.welbebex.mocha.pro.entity.ChargeInfo;
import com.welbebex.mocha.pro.entity.CircleBalanceInfo;
import com.welbebex.mocha.pro.entity.CircleNumber;
import com.welbebex.mocha.pro.entity.RecordMoneyInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

/**
 * context is kept on the base presenter field, and each request gets ApiClient through it.
 */
public class CirclePresenter extends BasePresenter<HomeBaseView> {
    public CirclePresenter(Context context) {
        this.context = context;
    }

    /**
     * The CircleNumber result reaches showResult unchanged. addCircle yields the same type, but
     * with text_add_succ in its resmsg.
     */
    public void queryCircleNumber() {
        ApiClient.getInstance(context).getCircleNumber(new RequestCallback<CircleNumber>() {
            @Override
            public void onSuccess(CircleNumber result) {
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
                // Each request's Disposable is registered so the base presenter can cancel it
                // together with the others.
                addDisposable(d);
            }
        });
    }

    /**
     * addNumber and addName go unchanged to addCircleNumber.
     */
    public void addCircle(String addNumber, String addName) {
        ApiClient.getInstance(context).addCircleNumber(addNumber, addName, new RequestCallback<CircleNumber>() {
            @Override
            public void onSuccess(CircleNumber result) {
                // A null success body is reported through showError with text_add_failed rather
                // than passed on.
                if (result != null) {
                    // The server's own message is replaced by the localized success text before
                    // the view sees it.
                    result.setResmsg(App.language.getString("text_add_succ"));
                    getView().showResult(result);
                } else
                    getView().showError(App.language.getString("text_add_failed"));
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
     * The id is sent through deleteCircleNumber. A null result becomes a text_fail_to_delete error.
     * Otherwise resmsg is replaced with text_del_succ, which is how the view can tell this result
     * from updateCircle's.
     */
    public void deleteCircle(int id) {
        ApiClient.getInstance(context).deleteCircleNumber(id, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                if (result != null) {
                    result.setResmsg(App.language.getString("text_del_succ"));
                    getView().showResult(result);
                } else
                    getView().showError(App.language.getString("text_fail_to_delete"));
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
     * The caller builds the GetBalanceRequest; it is passed on unchanged, and the
     * CircleBalanceInfo goes to showResult as is.
     */
    public void queryBalance(GetBalanceRequest request) {
        ApiClient.getInstance(context).getCircleBalance(request, new RequestCallback<CircleBalanceInfo>() {
            @Override
            public void onSuccess(CircleBalanceInfo result) {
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
     * id and number go to setCircleBalance. The result reaches showResult as is, with no null check
     * or message rewrite, unlike add and delete.
     */
    public void updateCircle(int id, int number) {
        ApiClient.getInstance(context).setCircleBalance(id, number, new RequestCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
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
     * This takes no argument and passes the ChargeInfo result to showResult unchanged.
     */
    public void queryCharge() {
        ApiClient.getInstance(context).getChargeInfo(new RequestCallback<ChargeInfo>() {
            @Override
            public void onSuccess(ChargeInfo result) {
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
     * id selects which record getCircleRecord fetches; the RecordMoneyInfo reaches showResult
     * unchanged.
     */
    public void queryRecordMoney(int id) {
        ApiClient.getInstance(context).getCircleRecord(id, new RequestCallback<RecordMoneyInfo>() {
            @Override
            public void onSuccess(RecordMoneyInfo result) {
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
     * orderNumber is forwarded unchanged to getOrderDetail.
     */
    public void queryBilling(String orderNumber) {
        ApiClient.getInstance(context).getOrderDetail(orderNumber, new RequestCallback<BillingInfo>() {
            @Override
            public void onSuccess(BillingInfo result) {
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
     * The FatherResponse from getParentInfo is passed to showResult with no check.
     */
    public void queryFather() {
        ApiClient.getInstance(context).getParentInfo(new RequestCallback<FatherResponse>() {
            @Override
            public void onSuccess(FatherResponse result) {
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
}
