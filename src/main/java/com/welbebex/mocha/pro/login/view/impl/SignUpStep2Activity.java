/*
 * Collects the second step of account registration: email, real name, gender, birth date and a
 * subscription choice, plus the phone, code, user name, password and country code passed in the
 * starting intent. Submit checks the email and the name, builds a RegisterRequest and hands it to
 * RegisterPresenter. Results come back through showResult. A UserInfo result is saved and opens
 * the main screen; any other result shows a success dialog whose dismissal starts a login.
 * loadingDialog is shared by submit, the login step and every callback that dismisses it.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.http.request.RegisterRequest;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.login.presenter.RegisterPresenter;
import com.welbebex.mocha.pro.login.view.RegisterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUpStep2Activity extends BaseActivity implements RegisterView {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.emailEdit)
    EditText emailEdit;
    @BindView(R.id.cbSubscribe)
    CheckBox cbSubscribe;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.genderEdit)
    TextView genderEdit;
    @BindView(R.id.ageEdit)
    TextView ageEdit;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.terms)
    TextView terms;
    @BindView(R.id.privacy)
    TextView privacy;
    private Dialog loadingDialog;
    private RegisterPresenter registerPresenter;
    /**
     * Copied from the intent extras in initListeners, and null for any absent extra. password is
     * held unhashed here and is hashed only when the request is built.
     */
    private String phone, code, userName, password, pCode;

    @Override
    protected void initListeners() {
        super.initListeners();
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        pCode = getIntent().getStringExtra("pCode");
        // The presenter is built here, not in createPresenter (which returns null). From here on
        // it can read phone, pCode and password through the getters below.
        registerPresenter = new RegisterPresenter(this);
        registerPresenter.attachView(this);
    }


    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();
        ToastUtils.showError(message);
    }

    @Override
    public void showResult(Object bean) {
        dismissLoadingDialog();
        if (bean instanceof UserInfo) {
            dismissLoadingDialog();
            UserInfo info = (UserInfo) bean;
            UserPrefs.getInstance(getApplicationContext()).saveUserInfo(info);
            // The phone number from the response is stored as the saved user name.
            UserPrefs.getInstance(getApplicationContext()).saveUsername(info.getData().getPhone());
            MainActivity.start(SignUpStep2Activity.this);
        } else {
            // Any result that is not a UserInfo is treated as a finished registration. When the
            // user closes the success dialog, the loading dialog is reused if it exists or created
            // otherwise, and registerPresenter.login() runs.
            Dialogs.showMessageDialog(this, R.string.dialog_succeee).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (loadingDialog != null) {
                        loadingDialog.show();
                    } else {
                        loadingDialog = Dialogs.showProgressDialog(SignUpStep2Activity.this);
                    }
                    registerPresenter.login();
                }
            });
        }

    }

    /**
     * This step has no confirm-password field, so null is returned.
     */
    @Override
    public String getConfirmPassword() {
        return null;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getCountryCode() {

        return pCode;
    }

    /**
     * No code is typed on this screen. The code from the intent goes into the RegisterRequest
     * instead.
     */
    @Override
    public String getVerificationCode() {
        return null;
    }

    @Override
    public String getPassword() {
        return password;
    }


    /**
     * Birth date in milliseconds since the epoch, set by the date picker. 0 means no date was
     * chosen, and submit then leaves the request's birth field unset.
     */
    private long birthTime = 0;

    @OnClick({R.id.ivBack, R.id.genderEdit, R.id.ageEdit, R.id.submit, R.id.terms, R.id.privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.genderEdit:
                // The arrow icon turns 180 degrees while its picker is open; the picker's dismiss
                // listener turns it back to 0.
                genderIv.setRotation(180);
                showGenderPicker();
                break;
            case R.id.ageEdit:
                ageIv.setRotation(180);
                DateTimePicker picker = new DateTimePicker(this, -1);
                picker.setUseWeight(true);
                picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 20.0F));
                picker.setTextColor(getResources().getColor(android.R.color.black));
                picker.setTitleTextColor(getResources().getColor(android.R.color.black));
                picker.setLabelTextColor(getResources().getColor(android.R.color.black));
                picker.setCancelTextColor(getResources().getColor(R.color.color_1c96f2));
                picker.setSubmitTextColor(getResources().getColor(R.color.color_1c96f2));
                picker.setTopLineColor(getResources().getColor(android.R.color.transparent));
                picker.setTextSize(14);
                // Dates before 1 January 1950 cannot be picked. Only year, month and day of the
                // pick are used.
                picker.setDateRangeStart(1950, 1, 1);
                picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                        // For example "1990", "05" and "17" give "1990-05-17", parsed as midnight
                        // in the default time zone. AppUtils.getAge turns that date into the
                        // number of years shown in ageEdit. A parse failure shows the exception
                        // message as a toast and leaves birthTime unchanged.
                        String data = year + "-" + month + "-" + day;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date;
                        try {
                            date = sdf.parse(data);
                            birthTime = date.getTime();
                            int age = AppUtils.getAge(new Date(birthTime));
                            ageEdit.setText("" + age);
                        } catch (ParseException e) {
                            ToastUtils.showToast(e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
                picker.show();
                // Set after show, yet it still runs on any later dismissal, so the arrow resets
                // whether a date was picked or not.
                picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ageIv.setRotation(0);
                    }
                });
                break;
            case R.id.submit:
                // The email is checked before the name. The first failing check shows its toast,
                // and no request is sent.
                String email = emailEdit.getText().toString();
                String realName = name.getText().toString();
                if (AppUtils.isValidEmail(email)) {
                    if (!TextUtils.isEmpty(realName)) {
                        // The request gets the intent values and the AppUtils.md5 hash of the
                        // password. gender is the picker index, 0 when nothing was picked, which
                        // is the same as choosing the first option.
                        RegisterRequest request = new RegisterRequest(userName, code, phone, 0, AppUtils.md5(password), pCode, "");
                        if (birthTime != 0) {
                            request.setBirth(birthTime + "");
                        }
                        request.setEmail(email);
                        request.setSex(gender);
                        request.setSubscribe(cbSubscribe.isChecked());
                        request.setRealName(realName);
                        request.setPlat(3);
                        registerPresenter.register(request);
                        // The progress dialog is stored in loadingDialog so showResult and
                        // showError can close it.
                        loadingDialog = Dialogs.showProgressDialog(this);
                    } else {
                        ToastUtils.showToast(getLocalizedString(R.string.text_input_empty));
                    }
                } else {
                    ToastUtils.showToast(getLocalizedString(R.string.text_email_error));
                }

                break;
            case R.id.terms:
                // Terms and privacy open fixed web pages in H5Activity, titled with localized
                // strings.
                H5Activity.start(this, getLocalizedString(R.string.text_agreement), "https://site.example/app/getinfo.html?code=agreement");
                break;
            case R.id.privacy:
                H5Activity.start(this, getLocalizedString(R.string.text_manual), "https://site.example/app/getinfo.html?code=manual");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        registerPresenter.detachView();
    }

    /**
     * Does nothing when no dialog exists yet or it is already hidden, so any callback may call it.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_two;
    }

    /**
     * Index of the chosen gender option: 0 for "Male", 1 for "Female". Stays 0 until a pick is
     * made.
     */
    private int gender;

    private void showGenderPicker() {
        // Two fixed options, starting on the first. Cancelling or touching outside closes the
        // picker without changing gender or the label, since only onOptionPicked sets them.
        OptionPicker picker = new OptionPicker(this, new String[]{"Male", "Female"});
        picker.setCanceledOnTouchOutside(true);
        picker.setTopHeight(50);
        picker.setTopLineColor(0x33B5E5);
        picker.setTopLineHeight(0);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(16);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(16);
        picker.setTextColor(0xFF33B5E5, 0xFF33B5E5);
        WheelView.DividerConfig style = new WheelView.DividerConfig();
        style.setColor(0xFF33B5E5);
        picker.setDividerConfig(style);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                genderEdit.setText(item);
                gender = index;
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                genderIv.setRotation(0);
            }
        });
        picker.show();
    }

    /**
     * Arrow icons, only rotated while their pickers are open and never clicked.
     */
    @BindView(R.id.genderIv)
    ImageView genderIv;
    @BindView(R.id.ageIv)
    ImageView ageIv;
}
