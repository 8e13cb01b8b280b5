/*
 * Runs a nearby search for a HomeBaseView: searchHome builds one RequestCallback and passes it,
 * together with the coordinates and the name, to ApiClient.searchNearby.
 */
package com.welbebex.mocha.pro.home.presenter;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.SearchHomeInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class SearchHomePresenter extends BasePresenter<HomeBaseView> {
    String apiKey = "YOUR_API_KEY";

    public SearchHomePresenter(Context context) {
        this.context = context;
    }

    public void searchHome(double lat, double lng, String name) {
        // The callback is built first and held in a local, then passed as the last argument. Its
        // handlers send a SearchHomeInfo to showResult, a message to showError and completion to
        // hideLoading.
        RequestCallback<SearchHomeInfo> callback = new RequestCallback<SearchHomeInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(SearchHomeInfo data) {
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
        };
        ApiClient.getInstance(context).searchNearby(lat,lng,name,callback);
    }
}
