/*
 * Settings screen that toggles push notifications in UserPrefs, opens the language, payment-unbind
 * and about screens, checks for a forced app update, and logs the user out. Logout shows a
 * progress dialog and calls ProfilePresenter.logout. A success reply in showResult unsubscribes
 * the user's push topic, announces the exit through LanguageNotifier, clears the stored user data
 * and closes with RESULT_OK. Failure replies come back through showError or hideLoading, and both
 * dismiss the dialog.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.NotifyInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.language.LanguageActivity;
import com.welbebex.mocha.pro.language.LanguageNotifier;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.pro.pay.PaymentUnbindActivity;
import com.welbebex.mocha.widget.SlipButton;
import com.welbebex.mocha.widget.ToolBarNew;

public class SettingActivity extends BaseActivity implements SettingDataView {
    /**
     * Created in initListeners, since createPresenter returns null.
     */
    ProfilePresenter profilePresenter;
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.changeLan)
    RelativeLayout changeLan;
    @BindView(R.id.unBindLan)
    RelativeLayout unBindLan;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.slip_button)
    SlipButton notifySwitch;
    @BindView(R.id.mocha)
    RelativeLayout mocha;
    @BindView(R.id.upgrade)
    RelativeLayout upgrade;

    /**
     * Only created when logout starts, so every callback checks it for null before dismissing it.
     */
    private Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        profilePresenter = new ProfilePresenter(this);
        profilePresenter.attachView(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is reapplied with getLocalizedString
        // when the user returns from the language screen.
        toolBar.setTitle(getLocalizedString(R.string.left_setting));
    }

    @Override
    protected void initArguments() {
        // The switch starts from the stored preference. Each change writes the new state straight
        // to UserPrefs and shows the same success toast either way.
        notifySwitch.setCheck(UserPrefs.getInstance(this).isNotify());
        notifySwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                if (checkState) { // 开
                    UserPrefs.getInstance(SettingActivity.this).setNotify(true);
                    ToastUtils.showToast(App.language.getString("text_modify_success"));

                } else { // 关闭
                    UserPrefs.getInstance(SettingActivity.this).setNotify(false);
                    ToastUtils.showToast(App.language.getString("text_modify_success"));
                }
            }
        });
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Treated as a logout failure: the failure toast is shown every time this callback runs.
        ToastUtils.showToast(getLocalizedString(R.string.text_logout_failed));
    }

    @Override
    public void showError(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        ToastUtils.showError(msg);
    }

    @Override
    public void showResult(Object object) {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        // The topic name is built from the stored user's uid and token, so it must be read before
        // clearUserInfo below wipes them. Without user data, the unsubscribe is skipped.
        UserInfo userInfo = UserPrefs.getInstance(this).getUserInfo();
        if (userInfo != null && userInfo.getData() != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("id_" + userInfo.getData().getUid() + "_" + userInfo.getData().getToken());
        }

        NotifyInfo notifyInfo = new NotifyInfo();
        notifyInfo.setType("exit");
        // Sends an "exit" notice through the language notifier to whatever listens there.
        LanguageNotifier.getInstance().notifyLanguageChangedWith(notifyInfo);

        UserPrefs.getInstance(getApplicationContext())
                .clearUserInfo();


        UserPrefs.getInstance(getApplicationContext())
                .clearProfile();


        // RESULT_OK tells the calling activity that logout succeeded.
        setResult(RESULT_OK);
        finish();


    }


    @Override
    public String getSignTimestamp(int type) {
        return null;
    }

    /**
     * R.id.notify is listed but has no case below, so its clicks change nothing.
     */
    @OnClick({R.id.mocha, R.id.notify, R.id.upgrade, R.id.changeLan, R.id.logout, R.id.unBindLan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.changeLan:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.unBindLan:
                startActivity(new Intent(this, PaymentUnbindActivity.class));
                break;
            case R.id.logout:
                // The dialog stays up until showResult, showError or hideLoading closes it.
                loadingDialog = Dialogs.showProgressDialog(this);
                profilePresenter.logout();
                break;
            case R.id.mocha:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.upgrade:
                // The update dialog appears only when a stored config has a download link, a
                // version different from the installed one, isDebug 0 and isForce 1. Every other
                // case falls through to the up-to-date message. For example, installed "1.2" and
                // server "1.3" with isForce 0 still shows the message.
                if (UserPrefs.getInstance(this).getSystemConfig() != null ){
                    SystemConfig.DataBean.VersionBean config = UserPrefs.getInstance(this).getSystemConfig().getData().getVersion();
                    String localVersion = AppUtils.getVersionName(this);
                    if (config != null && !TextUtils.isEmpty(config.getDownload()) && !localVersion.equals(config.getVersion())){
                        if (config.getIsDebug() == 0 && config.getIsForce() == 1){
                            Dialogs.showUpdateDialog(this, config.getDownload());
                            return;
                        }
                    }
                }
                Dialogs.showMessageDialog(this,getLocalizedString(R.string.text_app_new));
                break;
        }
    }
}
