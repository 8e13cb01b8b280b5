/*
 * Fragment base that inflates its layout, binds it with ButterKnife and runs initViews, initData
 * and initListeners in onCreateView. It adds a reusable progress dialog and the same localized
 * string lookup as BaseActivity. These hooks run before MvpFragment.onViewCreated, so the
 * presenter for the new view is not yet created.
 */
package com.welbebex.mocha.pro.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.ButterKnife;

import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.mvp.view.impl.MvpFragment;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.util.Dialogs;

public abstract class BaseFragment<P extends BasePresenter> extends MvpFragment<P> {
    Dialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initViews();
        initData();
        initListeners();
        return view;
    }

    protected void initViews() {

    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void showLoading() {
        // Reuses the dialog once it exists; dismissLoading keeps the reference, so a later call
        // shows the same dialog again.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(getActivity());
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    public String getLocalizedString(@StringRes int id) {
        String value = "";
        try {
            String key = getResources().getResourceEntryName(id);
            value = App.language.getString(key);
            if (TextUtils.isEmpty(value)) {
                value = getResources().getString(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
