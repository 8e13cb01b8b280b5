/*
 * Lets the user edit a display name and sends it through ProfilePresenter. A save click checks the
 * text and shows a progress dialog, then sends a ModProfileRequest. The SettingDataView callbacks
 * hideLoading, showError and showResult each dismiss that dialog. showResult also closes the
 * screen with RESULT_OK. An optional ProfileInfo extra supplies the current name for the unchanged
 * check and the sex value copied into the request.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.http.request.ModProfileRequest;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener , SettingDataView{

    EditText nameEdit;
    ToolBarNew toolBar;
    ImageView clearButton;
    Button saveButton;

    /**
     * Built and attached in initListeners; onClick sends the modify request through it.
     */
    private ProfilePresenter presenter;
    ProfileInfo profileInfo;
    Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_name;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is handed to the base class; the ProfilePresenter is created and attached
        // by hand in initListeners instead.
        return null;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        nameEdit = findViewById(R.id.nameEt);
        toolBar = findViewById(R.id.toolBar);
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                switch (type) {
                    case TYPE_BACK:
                        finish();
                        break;
                }
            }
        });

        clearButton = findViewById(R.id.edit_clear);
        clearButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolBar.setTitle(getLocalizedString(R.string.dialog_edit_username));
        presenter = new ProfilePresenter(this);
        presenter.attachView(this);
        // The extra can be absent. In that case the unchanged-name check in onClick is skipped and
        // only the name is sent.
        profileInfo = (ProfileInfo) getIntent().getSerializableExtra("ProfileInfo");
    }

    @Override
    public void onClick(View v) {
        if(v.equals(saveButton)) {
            // The text is not trimmed, so a name of only spaces such as "  " is not empty and is
            // sent as typed.
            String name = nameEdit.getText().toString();
            if(TextUtils.isEmpty(name)) {
                ToastUtils.showToast(getLocalizedString(R.string.text_username_empty));
            }else{
                if(profileInfo != null) {
                    if(TextUtils.equals(name, profileInfo.getData().getName())){
                        ToastUtils.showToast(getLocalizedString(R.string.user_name_unchange));
                        return;
                    }
                }
                showLoading();
                ModProfileRequest modProfileRequest = new ModProfileRequest();
                modProfileRequest.setName(name);
                if(profileInfo != null) {
                    // The current sex is copied so the request carries it along with the new name;
                    // without a ProfileInfo the sex is left unset on the request.
                    modProfileRequest.setSex(profileInfo.getData().getSex());
                }
                presenter.modifyProfile(modProfileRequest);
            }
        }else if(v.equals(clearButton)){
            // Clearing only when there is text avoids a needless setText on an already empty
            // field.
            if(nameEdit.getText().toString().length() > 0) {
                nameEdit.setText("");
            }
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The first call creates the dialog through Dialogs.showProgressDialog and keeps it; later
     * calls show the same instance again.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away, for example when the user
        // leaves during a pending request.
        dismissLoadingDialog();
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
        dismissLoadingDialog();
        // Only a result code is returned, with no Intent, so the caller learns that the change
        // succeeded but not the new name.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getSignTimestamp(int type) {
        // Returns null; this screen supplies no signing timestamp for any type.
        return null;
    }
}
