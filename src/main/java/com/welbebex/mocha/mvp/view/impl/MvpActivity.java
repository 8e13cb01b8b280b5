/*
 * Activity base that creates its presenter in onCreate, after super.onCreate, and attaches itself
 * as the view. onDestroy detaches it, which also disposes the presenter's subscriptions.
 * createPresenter may return null, and then nothing is attached.
 */
package com.welbebex.mocha.mvp.view.impl;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.mvp.view.MvpView;

/**
 * description: MvpActivity
 **/

public abstract class MvpActivity<P extends BasePresenter> extends AppCompatActivity implements MvpView {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
