/*
 * Lets the user type feedback and sends it through MineHomePresenter, with a progress dialog while
 * the request runs. A successful result shows a success toast, clears the text and closes the
 * screen. showError shows the given message and hideLoading shows a failure message, and all three
 * close the progress dialog.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.home.view.HomeSecondaryView;
import com.welbebex.mocha.pro.mine.presenter.MineHomePresenter;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBar;

public class FeedbackActivity extends BaseActivity implements HomeSecondaryView {

    @BindView(R.id.feedback)
    EditText feedback;
    @BindView(R.id.submit)
    Button submit;
    /**
     * Created and attached in initListeners; createPresenter returns null, so this is the
     * presenter the screen uses.
     */
    MineHomePresenter feedbackPresenter;
    @BindView(R.id.toolBar)
    ToolBar toolBar;

    @Override
    protected void initData() {
        super.initData();
        toolBar.setTitle(getLocalizedString(R.string.left_feedback));
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        feedbackPresenter = new MineHomePresenter(this);
        feedbackPresenter.attachView(this);
    }

    @OnClick({R.id.feedback, R.id.submit})
    public void onViewClicked(View view) {
        // The feedback field is bound to this handler too, but only submit has a case, so taps on
        // the field do nothing here.
        switch (view.getId()) {
            case R.id.submit:
                // Input is trimmed first, so text of only spaces counts as empty and shows the
                // enter-content prompt instead of being sent.
                String content = feedback.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    feedbackPresenter.submitFeedback(content);
                    // The dialog returned here is the one that dismissLoading later closes.
                    loadingDialog = Dialogs.showProgressDialog(this);
                } else {
                    ToastUtils.showToast(getLocalizedString(R.string.text_enter_content));
                }

                break;
        }
    }

    @Override
    public void hideLoading() {
        ToastUtils.showToast(getLocalizedString(R.string.text_feedback_failure));
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(error);
        dismissLoading();
    }

    /**
     * Null until the first submit, which dismissLoading checks before closing.
     */
    private Dialog loadingDialog;

    @Override
    public void showResult(Object o) {
        ToastUtils.showToast(getLocalizedString(R.string.text_feedback_success));
        feedback.setText("");
        dismissLoading();
        finish();

    }
}
