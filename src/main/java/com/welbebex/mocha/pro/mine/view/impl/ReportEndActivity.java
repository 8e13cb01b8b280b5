/*
 * Final help screen with a title bar and a done button. The back arrow and doneBtn both just
 * finish the activity, and start opens it without extras. It creates a ProfilePresenter but leaves
 * every presenter callback empty.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.widget.ToolBar;

public class ReportEndActivity extends BaseActivity implements HomeBaseView {
    @BindView(R.id.doneBtn)
    Button doneBtn;
    @BindView(R.id.toolBar)
    ToolBar toolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_end;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReportEndActivity.class);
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
     * Takes no View parameter, which matches the binding's call of onViewClicked() with no
     * argument.
     */
    @OnClick(R.id.doneBtn)
    public void onViewClicked() {
        finish();
    }
}
