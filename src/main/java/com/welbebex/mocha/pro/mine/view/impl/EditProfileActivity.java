/*
 * One screen handles three account edits chosen by the EditType extra: 0 changes the email, 1
 * changes the password, and 2 creates a first password. initViewsByType relabels the two inputs
 * for the mode. submit checks them and calls the matching ProfilePresenter method. A ProfileInfo
 * reply ends the screen with that profile as its result. Any other reply is shown as a toast and
 * triggers fetchProfile, so the screen finishes only once a ProfileInfo arrives. The
 * forgot-password link starts ForgetPasswordActivity and passes on its successful result as this
 * screen's own.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.http.request.ModProfileRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, SettingDataView {

    ToolBarNew toolBar;
    EditText origEdit;
    EditText newEdit;
    Button saveButton;
    TextView titleText;
    TextView forgetPwdText;

    ProfilePresenter presenter;
    ProfileInfo profileInfo;
    /**
     * Only 0, 1 and 2 are handled. Any other value keeps the layout's labels, and submit then does
     * nothing.
     */
    int editType;
    Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar = (ToolBarNew) findViewById(R.id.toolBar);
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                switch (type) {
                    case TYPE_BACK:
                        EditProfileActivity.this.finish();
                        break;
                }
            }
        });

        origEdit = findViewById(R.id.edit_orign);
        newEdit = findViewById(R.id.edit_new);
        titleText = findViewById(R.id.edit_title);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        forgetPwdText = findViewById(R.id.forget_pwd);
        forgetPwdText.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        presenter = new ProfilePresenter(this);
        presenter.attachView(this);
        profileInfo = (ProfileInfo) getIntent().getSerializableExtra("ProfileInfo");
        // Defaults to 1, password change, when the extra is absent.
        editType = getIntent().getIntExtra("EditType", 1);
        initViewsByType();
    }

    private void initViewsByType() {
        if(editType == 1) {
            origEdit.setHint(getLocalizedString(R.string.dialog_current_pwd));
            newEdit.setHint(getLocalizedString(R.string.dialog_new_pwd));
            titleText.setText(getLocalizedString(R.string.modify_pwd_second_title));
            toolBar.setTitle(getLocalizedString(R.string.edit_pwd_title));
            forgetPwdText.setVisibility(View.VISIBLE);
        } else if(editType == 0) {
            origEdit.setHint(getLocalizedString(R.string.dialog_new_email));
            newEdit.setHint(getLocalizedString(R.string.dialog_confirm_email));
            titleText.setText(getLocalizedString(R.string.edit_email_second_title));
            toolBar.setTitle(getLocalizedString(R.string.edit_email_title));
            forgetPwdText.setVisibility(View.GONE);
        } else if(editType == 2) {
            origEdit.setHint(getLocalizedString(R.string.forget_hint_password));
            newEdit.setHint(getLocalizedString(R.string.edit_pwd_confirm));
            titleText.setText(getLocalizedString(R.string.create_pwd_second_title));
            toolBar.setTitle(getLocalizedString(R.string.create_pwd_title));
            forgetPwdText.setVisibility(View.GONE);
        }
    }

    private void submit() {
        // Both fields are trimmed, so leading and trailing spaces are dropped from passwords as
        // well as from the email.
        String orign = origEdit.getText().toString().trim();
        String news = newEdit.getText().toString().trim();

        if(editType == 0) {
            //更改邮箱
            if (AppUtils.isValidEmail(orign)) {
                if (orign.equals(news)) {
                    ModProfileRequest modProfileRequest = new ModProfileRequest();
                    modProfileRequest.setEmail(orign);
                    // This mode needs the ProfileInfo extra, because getData is called on it
                    // without a null check.
                    modProfileRequest.setSex(profileInfo.getData().getSex());
                    presenter.modifyProfile(modProfileRequest);
                    showLoading();
                } else {
                    ToastUtils.showToast(getLocalizedString(R.string.text_email_diff));
                }

            } else {
                ToastUtils.showToast(getLocalizedString(R.string.text_email_format));
            }
        }else if(editType == 1) {
            //更改密码
            if (TextUtils.isEmpty(orign) || TextUtils.isEmpty(news)) {
                ToastUtils.showToast(getLocalizedString(R.string.text_data_empty));
            } else {
                // Both passwords must be 6 to 20 characters inclusive, e.g. 5 characters is
                // rejected and 20 is accepted.
                if(news.length() < 6 || news.length() > 20 || orign.length() < 6 || orign.length() > 20) {
                    ToastUtils.showToast(getLocalizedString(R.string.pwd_tip_info));
                    return;
                }

                if(TextUtils.equals(orign, news)) {
                    ToastUtils.showToast(getLocalizedString(R.string.modify_pwd_unchange));
                    return;
                }

                showLoading();
                presenter.changePassword(orign, news);
            }
        }else if(editType == 2) {
            if (TextUtils.isEmpty(orign) || TextUtils.isEmpty(news)) {
                ToastUtils.showToast(getLocalizedString(R.string.text_data_empty));
            } else if(TextUtils.equals(orign, news)){
                if(orign.length() < 6 || orign.length() > 20) {
                    ToastUtils.showToast(getLocalizedString(R.string.pwd_tip_info));
                }else {
                    showLoading();
                    presenter.setPassword(orign);
                }
            }else {
                ToastUtils.showToast(getLocalizedString(R.string.pwd_input_diff));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(forgetPwdText)) {
            final Intent intent = new Intent(EditProfileActivity.this, ForgetPasswordActivity.class);
            // Sends the number as "+" code, a space, then the phone, e.g. "+44 7000". This also
            // needs profileInfo to be non-null.
            intent.putExtra("Phone", "+" + profileInfo.getData().getCode() + " " + profileInfo.getData().getPhone());
            // Request code 1 is the one onActivityResult matches to finish this screen.
            startActivityForResult(intent, 1);
        } else if (v.equals(saveButton)) {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The first call creates and keeps the dialog; later calls show the same instance again.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }


    @Override
    public void showError(String error) {
        dismissLoadingDialog();
        ToastUtils.showError(error);
    }

    @Override
    public void showResult(Object data) {
        // A ProfileInfo is either the fetchProfile reply or a modifyProfile reply; either one ends
        // the screen with it as result.
        if(data instanceof ProfileInfo) {
            dismissLoadingDialog();
            finishWithResult((ProfileInfo) data);
        }else {
            // Only create mode updates the cached UserInfo, which must be present in UserPrefs
            // here.
            if(editType == 2) {
                //标记本地用户已设置密码
                UserInfo user = UserPrefs.getInstance(this).getUserInfo();
                user.getData().setPassword("1");
                UserPrefs.getInstance(this).saveUserInfo(user);
            }
            // Every non-ProfileInfo result is cast to BaseResponse, so any other type would throw
            // here.
            ToastUtils.showToast(((BaseResponse) data).getResmsg());
            // The loading dialog stays up across this fetch. It is dismissed when the ProfileInfo
            // reply arrives or when showError runs.
            presenter.fetchProfile();
        }
    }

    private void finishWithResult(ProfileInfo profileInfo) {
        // A null profile still returns RESULT_OK, just without an Intent.
        if (profileInfo != null) {
            final Intent intent = new Intent();
            intent.putExtra("ProfileInfo", profileInfo);
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result are ignored, and this screen stays open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                profileInfo = (ProfileInfo) data.getSerializableExtra("ProfileInfo");
                finishWithResult(profileInfo);
            } else {
                finishWithResult(null);
            }
        }
    }

    @Override
    public String getSignTimestamp(int type) {
        // Returns null; no signing timestamp is supplied here.
        return null;
    }
}
