/*
 * Help screen offering two choices for an order. rentBtn and returnBtn both open RichScanActivity
 * with the orderNo extra that start put on the intent, and differ only in the type code they pass,
 * 10 or 11. The screen then closes. Its presenter callbacks are empty, so nothing from
 * ProfilePresenter changes the view.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.widget.ToolBar;

public class ReportBeforActivity extends BaseActivity implements HomeBaseView {
    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.rentBtn)
    Button rentBtn;
    @BindView(R.id.returnBtn)
    Button returnBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_befor;
    }

    /**
     * onViewClicked reads the order number back from the same "orderNo" key. If the extra is
     * missing, RichScanActivity receives null.
     */
    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, ReportBeforActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolBar.setTitle(getLocalizedString(R.string.text_help));
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public void showResult(Object obj) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * finish runs after either branch, and for any other id as well, so this screen is not left on
     * the back stack beneath the scanner.
     */
    @OnClick({R.id.rentBtn, R.id.returnBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rentBtn:
                RichScanActivity.startWithType(this, getIntent().getStringExtra("orderNo"), 10);
                break;
            case R.id.returnBtn:
                RichScanActivity.startWithType(this, getIntent().getStringExtra("orderNo"), 11);
                break;
        }
        finish();
    }
}
