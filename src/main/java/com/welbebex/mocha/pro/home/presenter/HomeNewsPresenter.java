/*
 * Loads home-page promotion, news and read-status data, and marks news as read, for a
 * HomeBaseView. Each request goes through ApiClient with an anonymous RequestCallback. That
 * callback reports success through the single showResult, a failure message through showError and
 * completion through hideLoading. Because every result type lands in the same showResult, the view
 * has to tell PromotionInfo, NewsInfo, NewsReadStatusInfo, NewsListInfo and BaseResponse apart by
 * type. loadNewsList only passes its arguments to fetchNewsList, so callers can use either one.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.NewsInfo;
import com.welbebex.mocha.pro.entity.NewsListInfo;
import com.welbebex.mocha.pro.entity.NewsReadStatusInfo;
import com.welbebex.mocha.pro.entity.PromotionInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class HomeNewsPresenter extends BasePresenter<HomeBaseView> {

    public HomeNewsPresenter(Context context) {
        this.context = context;
    }

    /**
     * updateTime is forwarded to getPromotion as its last argument, after the callback, and no
     * null or format check is made on it here.
     */
    public void loadPromotion(String updateTime){
        ApiClient.getInstance(context).getPromotion(new RequestCallback<PromotionInfo>() {
            // Every request of this class is registered through addDisposable, so detachView
            // cancels it.
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(PromotionInfo data) {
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
        },updateTime);
    }

    public void loadNews(){
        // Takes no parameters, so every call requests the same data, and the NewsInfo reply goes
        // to showResult.
        ApiClient.getInstance(context).getPromoList(new RequestCallback<NewsInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsInfo data) {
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

    public void loadReadStatus(){
        // Like loadNews, this sends no parameters, and its NewsReadStatusInfo reply shares
        // showResult with the other loads.
        ApiClient.getInstance(context).getNewsReadStatus(new RequestCallback<NewsReadStatusInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsReadStatusInfo data) {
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

    /**
     * Forwards page, pageSize and type to fetchNewsList unchanged and in the same order.
     */
    public void loadNewsList(int page, int pageSize, int type){
        fetchNewsList(page,pageSize,type);
    }

    /**
     * The id is sent through readMessage. The bare BaseResponse goes to showResult, which carries
     * no sign of which request it answers.
     */
    public void markNewsRead(int id){
        ApiClient.getInstance(context).readMessage(id, new RequestCallback<BaseResponse>() {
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
                // onError only calls showError, so in every callback of this class the loading
                // state is cleared from onComplete alone.
                getView().showError(message);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }

    /**
     * page, pageSize and type are passed straight through with no range check here.
     */
    public void fetchNewsList(int page, int pageSize, int type){
        // Each NewsListInfo reply covers only the page asked for and goes straight to showResult,
        // and nothing here keeps earlier pages.
        ApiClient.getInstance(context).getNewsList(page, pageSize, type, new RequestCallback<NewsListInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsListInfo data) {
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
}
