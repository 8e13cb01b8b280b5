/*
 * Shows coupons in a RecyclerView, requesting them from CouponPresenter with status 1 and filter
 * 0. The request runs when the view is created, and again each time the fragment becomes visible
 * after that. Every request shows a loading dialog. showResult refills the list shared with
 * CouponAdapter, and showError hides the dialog and shows a toast. The order layout is kept
 * invisible.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welbebex.mocha.R;
import com.welbebex.mocha.http.request.CouponRequest;
import com.welbebex.mocha.pro.entity.CouponsInfo;
import com.welbebex.mocha.pro.home.presenter.CouponPresenter;
import com.welbebex.mocha.pro.home.view.HomeSecondaryView;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UsedFragment extends Fragment implements HomeSecondaryView {
     Unbinder unbinder;
     CouponPresenter couponPresenter;
     private CouponAdapter couponAdapter;
     /**
      * The same list instance is handed to the adapter, so results are copied into it with clear
      * and addAll rather than by replacing it.
      */
     private List<CouponsInfo.DataBean> coupons = new ArrayList<>();
     @BindView(R.id.recycler)
     RecyclerView recycler;
     @BindView(R.id.order)
     LinearLayout order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available, null);
         unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView; unbinding releases the bound views when the view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only here, so a visibility change before the view exists sends
        // no request.
        couponPresenter = new CouponPresenter(getActivity());
        couponPresenter.attachView(this);
        CouponRequest couponRequest = new CouponRequest();
        couponRequest.setStatus(1);
        couponRequest.setFilter(0);
        couponPresenter.requestCoupons(couponRequest);
        showLoading();
        order.setVisibility(View.INVISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 10 px above and 20 px below every item; the values are pixels, not dp.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top=10;
                outRect.bottom=20;
            }
        });
        couponAdapter = new CouponAdapter(getActivity(), coupons);
        recycler.setAdapter(couponAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches each time the fragment becomes visible. If this happens right after
        // onViewCreated, the same request is sent twice.
        if (isVisibleToUser&&couponPresenter!=null){
            CouponRequest couponRequest = new CouponRequest();
            couponRequest.setStatus(1);
            couponRequest.setFilter(0);
            couponPresenter.requestCoupons(couponRequest);
            showLoading();
        }
    }

    private Dialog loadingDialog;

    /**
     * The first call creates the dialog through Dialogs.showProgressDialog and keeps it; later
     * calls show that same instance again.
     */
    private void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
        else
            loadingDialog = Dialogs.showProgressDialog(getActivity());
    }

    /**
     * The dialog is only hidden, not dropped, so showLoading can reuse it.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        ToastUtils.showToast(error);
    }

    @Override
    public void showResult(Object mData) {
        // Any result hides the dialog; results other than CouponsInfo leave the list unchanged.
        dismissLoading();
        if (mData instanceof CouponsInfo) {
            CouponsInfo couponsInfo = (CouponsInfo) mData;
            coupons.clear();
            coupons.addAll(couponsInfo.getData());
            couponAdapter.notifyDataSetChanged();
        }
    }
}
