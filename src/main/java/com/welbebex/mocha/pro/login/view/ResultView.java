/*
 * Presenters push a typed result, error text or loading end.
 */
package com.welbebex.mocha.pro.login.view;

import com.welbebex.mocha.mvp.view.MvpView;

public interface ResultView<T> extends MvpView {
    void showResult(T item);

    void showError(String message);

    void hideLoading();

}
