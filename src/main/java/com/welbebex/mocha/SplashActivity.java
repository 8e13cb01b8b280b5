/*
 * Launch screen: it starts loading the system config and country list, asks for storage permission
 * on Android 6.0 and later, then after a fixed delay either shows the agreement dialog or routes
 * onward. The loads and the permission flow run independently, and showResult stores whatever
 * arrives in UserPrefs, where Signup2Activity reads the app info URL. firstLaunch is read from
 * UserPrefs before the delay and decides the route after it. The Handler's pending work is dropped
 * in onDestroy.
 */
package com.welbebex.mocha;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.home.presenter.SystemConfigPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.util.AnalyticsHelper;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.AgreementDialog;

import java.util.Collections;
import java.util.List;

public class SplashActivity extends BaseActivity implements HomeBaseView<BaseResponse> {

    /**
     * Milliseconds waited before the agreement check and navigation run.
     */
    public static final long TIME_DELAY=2000;
    @BindView(R.id.splashBg)
    ImageView splashBg;
    @BindView(R.id.versionText)
    TextView versionText;
    @BindView(R.id.hostText)
    TextView hostText;

    /**
     * Defaults to true but is overwritten from UserPrefs in checkAgreementThenNavigate before the
     * delayed task reads it.
     */
    private boolean firstLaunch = true;
    private Handler handler = new Handler();

    SystemConfigPresenter configPresenter;

    /**
     * No base presenter; the config presenter is created and attached by hand in initListeners
     * instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void hideLoading() {

    }


    @Override
    protected void initListeners() {
        super.initListeners();

        ReproTracker.trackEvent(NavigationKeys.startedPage);

        configPresenter = new SystemConfigPresenter(this);
        configPresenter.attachView(this);
        // The config and country loads run alongside the permission request. Their results are
        // handled in showResult whenever they arrive.
        configPresenter.loadSystemConfig();
        configPresenter.loadCountries();

        // Runtime permission requests exist only from Android 6.0 (M); older versions go straight
        // to the agreement step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            checkAgreementThenNavigate();
        }
    }

    private void requestStoragePermission() {
        // onComplete leads to the agreement step. onSuccess, given a list of permission strings,
        // logs a permission error event and shows a dialog whose button opens the app settings.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new ListCallback() {
                    @Override
                    public void onSuccess(List<String> strings) {
                        AnalyticsHelper.logErrorEvent(SplashActivity.this, "PermissionError", "未开启读写权限");
                        Dialogs.showAlertDialog(SplashActivity.this, getLocalizedString(R.string.text_proceed),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAppSettings();
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                        checkAgreementThenNavigate();
                    }
                });
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application details action with a package URI opens this app's settings page; the
        // Froyo branch instead targets the older settings component, with the package passed as an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    private void checkAgreementThenNavigate() {
        // Runs only once permission handling is done, so the version label and hidden host text
        // change then, not at creation.
        versionText.setText("ver. "+ AppUtils.getVersionName(this));
        hostText.setVisibility(View.GONE);

        firstLaunch = UserPrefs.getInstance(this).isFirstIn();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without stored agreement a dialog is shown. Agreeing stores the flag before
                // navigating, so later launches skip the dialog; refusing finishes the activity
                // without navigating.
                if (!UserPrefs.getInstance(SplashActivity.this).isAgreed()) {
                    AgreementDialog dialog = new AgreementDialog(
                            SplashActivity.this,
                            new AgreementDialog.AgreementDialogListener() {
                                @Override
                                public void onAgree(Dialog dialog, boolean fromLink) {
                                    UserPrefs.getInstance(SplashActivity.this).setAgreed();
                                    navigateNext();
                                }

                                @Override
                                public void onRefuse(Dialog dialog, boolean b) {
                                    finish();
                                }
                            }) {
                        // These overrides supply the localized tips, privacy and terms texts the
                        // dialog asks for.
                        @Override
                        protected String getTips() {
                            return SplashActivity.this.getLocalizedString(R.string.text_agreement_tips);
                        }
                        @Override
                        protected String getPrivacy() {
                            return SplashActivity.this.getLocalizedString(R.string.text_privacy);
                        }
                        @Override
                        protected String getTerms() {
                            return SplashActivity.this.getLocalizedString(R.string.text_terms);
                        }
                    };

                    dialog.setTexts(SplashActivity.this.getLocalizedString(R.string.text_agreement_title),
                            SplashActivity.this.getLocalizedString(R.string.text_agreement_info),
                            SplashActivity.this.getLocalizedString(R.string.text_agreement_tips),
                            SplashActivity.this.getLocalizedString(R.string.text_agreement_agree),
                            SplashActivity.this.getLocalizedString(R.string.text_agreement_refuse));
                    dialog.show();
                } else {
                    navigateNext();
                }
            }
        }, TIME_DELAY);
    }

    private void navigateNext() {
        // Routes: a first launch goes to the guide, no stored user to MainActivity, and a stored
        // user without data or phone to LoginActivity. Otherwise it goes to MainActivity. Only the
        // login route finishes this activity here.
        if (firstLaunch) {
            GuideActivity.startGuide(this);
        }else if (UserPrefs.getInstance(this).getUserInfo() == null) {
            MainActivity.start(this);
        } else {
            if (UserPrefs.getInstance(this).getUserInfo().getData() == null
                    || TextUtils.isEmpty(UserPrefs.getInstance(this).getUserInfo().getData().getPhone())) {
                LoginActivity.start(this);
                finish();
            } else {
                MainActivity.start(this);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed agreement check or navigation does not run once the splash is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showError(msg);
    }

    @Override
    public void showResult(BaseResponse response) {
        // Only SystemConfig and CountryInfo are handled; any other response is ignored. The app
        // info URL is saved on its own next to the whole config.
        if (response instanceof SystemConfig) {
            SystemConfig systemConfig = (SystemConfig) response;

            UserPrefs.getInstance(this).saveAppInfoUrl(systemConfig.getData().getConfig().getApp_info_url());

            UserPrefs.getInstance(this).saveSystemConfig(systemConfig);
        } else if (response instanceof CountryInfo) {
            CountryInfo countries = (CountryInfo) response;

            // Sorts the country list in place, by the entries' natural ordering, before it is
            // saved.
            Collections.sort(countries.getData());

            // Only when the stored phone code is "81" and no phone is stored does the SIM country
            // choose a new code; "81" is used when the SIM reports no country.
            if (TextUtils.equals("81", UserPrefs.getInstance(this).getPhoneCode())
                    && TextUtils.isEmpty(UserPrefs.getInstance(this).getPhone())) {
                String simCode = getSimCountryIso();
                if (TextUtils.isEmpty(simCode)) {
                    simCode = "81";
                }

                // The loop has no break, so if several entries share the abbreviation, the last
                // match's code is the one saved.
                for (int i = 0; i < countries.getData().size(); i++) {
                    if (simCode.equals(countries.getData().get(i).getAbb())) {
                        UserPrefs.getInstance(this).savePhoneCode(countries.getData().get(i).getCode());
                    }
                }
            }

            UserPrefs.getInstance(this).saveCountryInfo(countries);
        }
    }

    public String getSimCountryIso() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cases the ISO code, e.g. "us" becomes "US", so it can be compared with getAbb; an
        // empty result takes the fallback in showResult.
        return telephonyManager.getSimCountryIso().toUpperCase();
    }
}
