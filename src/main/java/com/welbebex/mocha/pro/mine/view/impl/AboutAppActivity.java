/*
 * Shows an about screen with the app version and a toolbar that closes it. createPresenter returns
 * null, so all setup happens in initArguments. The version label reads "ver " followed by
 * AppUtils.getVersionName, and a toolbar click of any ClickType finishes the activity.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.widget.TextView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.widget.ToolBarNew;

public class AboutAppActivity extends BaseActivity {

    TextView versionText;
    ToolBarNew toolBar;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        versionText = findViewById(R.id.versionText);
        versionText.setText("ver " + AppUtils.getVersionName(this));

        toolBar = findViewById(R.id.toolBar);
        toolBar.setTitleBackground(R.color.color_ffffff);
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
    }
}
