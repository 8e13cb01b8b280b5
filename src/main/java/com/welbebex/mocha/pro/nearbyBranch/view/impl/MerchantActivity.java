/*
 * Shows a radio group with submit and description buttons; description opens the clause dialog and
 * submit opens the confirm dialog. The screen has no presenter, since createPresenter returns
 * null.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.util.Dialogs;

@Deprecated
public class MerchantActivity extends BaseActivity {
    @BindView(R.id.radioGroup)
    RadioGroup group;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Both ids share this handler, and the switch picks by id; any other id does nothing.
     */
    @OnClick({R.id.submit, R.id.description})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.description: {
                Dialogs.showClauseDialog(this);
                break;
            }
            case R.id.submit: {
                Dialogs.showConfirmDialog(this);
                break;
            }
        }
    }
}
