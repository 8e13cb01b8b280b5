/*
 * Drives a password-reset screen: the user picks a country code from a drop-down list, requests a
 * one-time code for a phone number, then submits a new password. Country codes and abbreviations
 * are loaded once from saved preferences into two parallel lists, and selectedIndex points into
 * both. The getters expose the form to a RegisterPresenter that this activity creates and attaches
 * itself. The presenter reports back through showResult, showError and hideLoading. A successful
 * reset saves the chosen code and phone, which the next load uses to preselect the country.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.login.presenter.RegisterPresenter;
import com.welbebex.mocha.pro.login.view.RegisterView;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class ForgetPwdActivity extends BaseActivity implements RegisterView {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.phoneNumber)
    EditText phoneNumber;
    @BindView(R.id.sendOtp)
    Button sendOtp;
    @BindView(R.id.otpCode)
    EditText otpCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.confirmPwd)
    EditText confirmPwd;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.spinner)
    TextView spinner;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.jiantou)
    ImageView jiantou;
    private RegisterPresenter registerPresenter;
    List<String> countryCodes = new ArrayList<>();
    List<String> countryAbbrs = new ArrayList<>();
    private Dialog loadingDialog;

    /**
     * Drives the resend cooldown: 60000 ms in 1000 ms steps. For example, with 45500 ms left,
     * onTick shows "45s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendOtp.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button that the sendOtp click disabled.
            sendOtp.setText(getLocalizedString(R.string.forget_send_otp));
            sendOtp.setClickable(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is supplied here because initListeners builds and attaches its own
        // RegisterPresenter.
        return null;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        registerPresenter = new RegisterPresenter(this);
        registerPresenter.attachView(this);
        // Measuring with a zero (unspecified) spec gives rootLayout a measured width before layout
        // has run. showCountryPicker sizes the popup from that width.
        rootLayout.measure(0, 0);
        jiantou.measure(0, 0);
        // Without saved country info both lists stay empty, so getCountryCode returns "" and
        // sending a code is refused.
        CountryInfo countryInfo = UserPrefs.getInstance(this).getCountryInfo();
        if (countryInfo != null) {
            loadCountries(countryInfo);
        }
    }

    @OnClick({R.id.ivBack, R.id.rootLayout,R.id.sendOtp, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.rootLayout:
                showCountryPicker();
                break;
            case R.id.sendOtp:
                // Both the selected country code and the trimmed phone must be non-empty before a
                // code is requested.
                if (TextUtils.isEmpty(getCountryCode()) || TextUtils.isEmpty(getPhone())) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_input_error_));
                    return;
                }
                registerPresenter.sendVerificationCode("3");
                // The button is only disabled after the request is issued. The countdown's
                // onFinish makes it clickable again after 60 seconds.
                countDownTimer.start();
                sendOtp.setClickable(false);
                break;
            case R.id.submit:
                // The loading dialog stays up until showResult, showError or hideLoading dismisses
                // it.
                showLoading();
                // Takes no arguments, so the form values are available to the presenter only
                // through this view's getters.
                registerPresenter.resetPassword();
                break;
        }
    }



    public void showLoading() {
        // The dialog is created on the first call and re-shown on later calls rather than rebuilt.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }


    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getCountryCode() {
        // No country list loaded yet
        if (selectedIndex < 0 || selectedIndex >= countryCodes.size()) {
            return "";
        }
        return countryCodes.get(selectedIndex);
    }

    @Override
    public String getPhone() {
        return phoneNumber.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return otpCode.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPwd.getText().toString().trim();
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
    public void showResult(Object model) {
        // The same success callback serves both "send code" and "reset password". A sent code
        // comes back as VerificationCodeInfo; any other result is a completed reset.
        if (!(model instanceof VerificationCodeInfo)) {
            dismissLoadingDialog();
            ToastUtils.showToast(getLocalizedString(R.string.text_change_pwd_succ));
            // Persisting these values lets loadCountries preselect the same country on the next
            // visit.
            UserPrefs.getInstance(appContext).savePhoneCode(getCountryCode());
            UserPrefs.getInstance(appContext).savePhone(getPhone());
            finish();
        } else {
            ToastUtils.showToast(getLocalizedString(R.string.text_send_code_succ));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to sendOtp after the activity is gone.
        countDownTimer.cancel();
        registerPresenter.detachView();
    }

    private void showCountryPicker() {
        // The arrow is flipped while the list is open. The dismiss listener turns it back.
        jiantou.setRotation(180);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(rootLayout.getMeasuredWidth());
        // Height is 200 dp converted to pixels. For example, a density of 2.0 gives 400 px.
        popupWindow.setHeight((int) (200 * getResources().getDisplayMetrics().density));
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_spinner, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sinner, countryCodes) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String item) {
                // countryAbbrs is indexed by the row position. This works because loadCountries
                // fills it in the same loop and order as countryCodes.
                baseViewHolder.setText(R.id.text, countryAbbrs.get(baseViewHolder.getPosition()) + " (+" + item + ")");
                if (selectedIndex == baseViewHolder.getPosition()) {
                    baseViewHolder.setTextColor(R.id.text, getResources().getColor(R.color.color_1c96f2));
                } else
                    baseViewHolder.setTextColor(R.id.text, getResources().getColor(R.color.color_808080));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Changing selectedIndex changes what getCountryCode returns. The highlighted row
                // follows it the next time the picker opens.
                selectedIndex = position;
                popupWindow.dismiss();
                spinner.setText("+ " + countryCodes.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        if (selectedIndex != -1)
            recyclerView.scrollToPosition(selectedIndex);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(rootLayout, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                jiantou.setRotation(360);
            }
        });
    }

    /**
     * Starts at 0, so the first country counts as selected until a saved code matches or the user
     * picks one.
     */
    int selectedIndex = 0;

    private void loadCountries(CountryInfo countryInfo) {
        String phoneCode = UserPrefs.getInstance(this).getPhoneCode();
        // If several entries share the saved code, the last match wins. If none match, the index
        // stays 0 and the spinner label is left unchanged.
        for (int i = 0; i < countryInfo.getData().size(); i++) {
            CountryInfo.DataBean bean = countryInfo.getData().get(i);
            countryCodes.add(bean.getCode());
            countryAbbrs.add(bean.getAbb());
            if (TextUtils.equals(bean.getCode(), phoneCode)) {
                this.selectedIndex = i;
                spinner.setText("+ " + phoneCode);
            }
        }
    }
}
