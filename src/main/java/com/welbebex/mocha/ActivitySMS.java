/*
 * Runs the registration-code step of sign-up: the "phone" extra is split into a country code and a
 * local number, a code is requested as soon as listeners are set, and the Next button checks the
 * entered code, nickname and passwords before asking the presenter to verify the code. Both
 * presenter replies come back through showResult and are told apart by their type: a
 * VerificationCodeInfo only confirms sending, while a RegisterCheckInfo decides whether step 2
 * opens. SmsCodeHelper owns the digit boxes and the resend timer. The activity starts the timer
 * after the first send and cancels it in onDestroy.
 */
package com.welbebex.mocha;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welbebex.mocha.http.request.VerificationCodeRequest;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.login.presenter.RegisterPresenter;
import com.welbebex.mocha.pro.login.view.RegisterView;
import com.welbebex.mocha.pro.login.view.impl.SignUpStep2Activity;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.Arrays;

/**
 * Sign-up step between the phone screen and the details screen. It sends a registration code to
 * the "phone" extra ("+<code> <phone>"), takes the four-digit code with SmsCodeHelper and the new
 * account's nickname and password, has the server check the code, then opens SignUpStep2Activity.
 */
public class ActivitySMS extends BaseActivity implements RegisterView {

    private ToolBarNew toolBar;
    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private SmsCodeHelper codeHelper;
    private RegisterPresenter presenter;
    /**
     * Country code without "+" and the phone without it, split from the extra.
     */
    private String countryCode = "";
    private String phone = "";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // With no extra, both fields keep their "" defaults.
        String extra = getIntent().getStringExtra("phone");
        if (extra != null) {
            // Every "+" is removed before splitting, and the limit of 2 keeps any further spaces
            // in the phone: "+81 90 1234" gives countryCode "81" and phone "90 1234". An extra
            // with no space leaves the whole text in countryCode and phone as "".
            String[] parts = extra.replace("+", "").trim().split(" ", 2);
            countryCode = parts[0];
            if (parts.length > 1) {
                phone = parts[1].trim();
            }
        }

        toolBar = findViewById(R.id.toolBar);
        toolBar.setTitle(getLocalizedString(R.string.sms_title));
        // Any toolbar click, whatever its ClickType, finishes the activity.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
        nameEdit = findViewById(R.id.smsName);
        passwordEdit = findViewById(R.id.smsPassword);
        confirmEdit = findViewById(R.id.smsConfirmPassword);

        // The entered digits live in a static array: start this screen with empty boxes.
        Arrays.fill(SmsCodeHelper.CODES, "");
        // initListeners uses codeHelper right away, so it must be built here, after the static
        // digits are cleared and before listeners are set.
        codeHelper = new SmsCodeHelper(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The presenter is built here rather than through createPresenter, which returns null. It
        // is attached before the first request below.
        presenter = new RegisterPresenter(this);
        presenter.attachView(this);
        // Resend goes through the same request as the first send. Once all digits are in, focus
        // jumps to the nickname so typing can go on.
        codeHelper.setCallback(new SmsCodeHelper.Callback() {
            @Override
            public void onResendClick() {
                sendCode();
            }

            @Override
            public void onCodeComplete() {
                nameEdit.requestFocus();
            }
        });
        findViewById(R.id.smsNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });

        // The first code is requested when the screen opens, and only then does the resend
        // countdown start. onDestroy cancels it.
        sendCode();
        codeHelper.resendTimer.start();
    }

    /**
     * No loading dialog is shown for sending, but the reply still lands in showResult, which
     * dismisses it anyway.
     */
    private void sendCode() {
        presenter.sendVerificationCode(VerificationCodeRequest.REGISTER);
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: code length,
     * empty fields, password length, then the match. The nickname is trimmed but the passwords are
     * not, so "abc12 " counts six characters and passes the length check.
     */
    private void checkCode() {
        // Fewer than four characters from the helper counts as incomplete. A longer code is not
        // rejected here.
        if (getVerificationCode().length() < 4) {
            ToastUtils.showToast(getLocalizedString(R.string.code_input_info));
            return;
        }
        if (TextUtils.isEmpty(getUserName()) || TextUtils.isEmpty(getPassword())
                || TextUtils.isEmpty(getConfirmPassword())) {
            ToastUtils.showToast(getLocalizedString(R.string.text_input_empty));
            return;
        }
        // The allowed length is 6 to 20 inclusive, so a five-character "abc12" shows pwd_tip_info.
        if (getPassword().length() < 6 || getPassword().length() > 20) {
            ToastUtils.showToast(getLocalizedString(R.string.pwd_tip_info));
            return;
        }
        if (!TextUtils.equals(getPassword(), getConfirmPassword())) {
            ToastUtils.showToast(getLocalizedString(R.string.text_not_equal));
            return;
        }
        // The dialog is dismissed by showResult, showError or hideLoading, whichever the presenter
        // calls.
        showLoadingDialog();
        // The code was sent to the country code and phone joined, so it is checked the same way.
        // Type 1 is the registration code, the same used_to the code was sent with.
        presenter.verifyCode(countryCode + phone, getVerificationCode(), 1);
    }

    /**
     * Any reply first dismisses the dialog. Types other than the two below are ignored.
     */
    @Override
    public void showResult(Object response) {
        dismissLoading();
        if (response instanceof VerificationCodeInfo) {
            ToastUtils.showToast(getLocalizedString(R.string.text_send_code_succ));
        } else if (response instanceof RegisterCheckInfo) {
            // isData() true means the server accepted the code. Step 2 gets the local phone and
            // the country code as separate extras ("phone" and "pCode"), plus the code, the
            // trimmed nickname and the untrimmed password. This activity is not finished, so
            // backing out of step 2 returns here with the fields still filled.
            if (((RegisterCheckInfo) response).isData()) {
                Intent intent = new Intent(this, SignUpStep2Activity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("code", getVerificationCode());
                intent.putExtra("userName", getUserName());
                intent.putExtra("password", getPassword());
                intent.putExtra("pCode", countryCode);
                startActivity(intent);
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.code_input_error));
            }
        }
    }

    /**
     * Failures of both sending and verifying end here, and the message is shown as given.
     */
    @Override
    public void showError(String message) {
        dismissLoading();
        ToastUtils.showError(message);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * The country code's digits without "+", for example "81" for "+81 ...".
     */
    @Override
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The local number only, without the country code. It is "" when the extra had no space.
     */
    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * Read from the helper at call time, so showResult passes on the code as it stands when the
     * reply arrives.
     */
    @Override
    public String getVerificationCode() {
        return codeHelper.getCode();
    }

    /**
     * Trimmed, unlike the password getters, so a name of only spaces counts as empty in checkCode.
     */
    private String getUserName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmEdit.getText().toString();
    }

    /**
     * Stops the resend timer started in initListeners so it does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        codeHelper.resendTimer.cancel();
    }
}
