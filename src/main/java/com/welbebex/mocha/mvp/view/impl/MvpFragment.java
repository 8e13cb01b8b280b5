/*
 * Fragment base that ties its presenter to the view lifecycle rather than the fragment's. A new
 * presenter is created and attached in every onViewCreated and detached in onDestroyView, so a
 * fragment whose view is rebuilt from the back stack gets a fresh one.
 */
package com.welbebex.mocha.mvp.view.impl;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.mvp.view.MvpView;

/**
 * description: MvpFragment
 **/

public abstract class MvpFragment<P extends BasePresenter> extends Fragment implements MvpView {
    protected P presenter;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P createPresenter();
}
