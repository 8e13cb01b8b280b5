/*
 * Runs a phone verification-code login. The phone number and country code arrive as intent extras.
 * The code button first checks that the typed number matches the one passed in, then asks
 * PhoneLoginPresenter whether the phone is registered. A RegisterCheckInfo result sends the code,
 * and a VerificationCodeInfo result starts a 60-second countdown on the button. Submitting the
 * code leads to a UserInfo result, which is saved to UserPrefs before the contract screen or the
 * main screen opens. getPhone and getCountryCode read the visible fields, so the country label is
 * the value reported.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.component.contract.ContractActivity;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.login.presenter.PhoneLoginPresenter;
import com.welbebex.mocha.pro.login.view.PhoneLoginView;
import com.welbebex.mocha.widget.CountDownText;

import java.util.ArrayList;
import java.util.List;

public class VerificationActivity extends BaseActivity implements View.OnClickListener, PhoneLoginView {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.spinner)
    TextView tv_spinner;
    @BindView(R.id.btn_code)
    CountDownText btn_code;
    @BindView(R.id.edit_code)
    EditText edit_code;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.codeLayout)
    LinearLayout codeLayout;
    @BindView(R.id.jiantou)
    ImageView jiantou;
    /**
     * Taken from the "phone" and "spinner" extras. phone is the reference the code button compares
     * the typed number against.
     */
    private String phone;
    private String countryCode;

    PhoneLoginPresenter loginPresenter;
    /**
     * Filled once from the saved CountryInfo. Both lists stay empty when none is saved, and the
     * country popup then shows no rows. selectedIndex is the highlighted row.
     */
    List<String> countryCodes = new ArrayList<>();
    List<String> countryAbbrs = new ArrayList<>();
    int selectedIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return loginPresenter;
    }

    /**
     * The country code goes under the "spinner" key. The calling activity is finished, so going
     * back from here does not return to it.
     */
    public static void start(Activity activity, String code, String phone) {
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtra("spinner", code);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
        activity.finish();
    }


    @Override
    protected void initArguments() {
        super.initArguments();
        // Listeners are attached here because the view binding class sets none for this activity.
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        btn_code.setText(getLocalizedString(R.string.forget_send_otp));
        btn_code.setCountTimeCallback(new CountDownText.CountDownCallback() {
            @Override
            public void onTick(int num) {
                // Each tick above 0 keeps the button disabled and shows the seconds left. For
                // example, num 42 gives the resend text followed by "(42s)". At 0 the button is
                // enabled again and shows the send text.
                if (num > 0) {
                    if (btn_code.isEnabled()) {
                        btn_code.setEnabled(false);
                    }
                    btn_code.setText(getLocalizedString(R.string.sms_resend_info) + "(" + num + "s)");
                } else {
                    if (!btn_code.isEnabled()) {
                        btn_code.setEnabled(true);
                    }
                    btn_code.setText(getLocalizedString(R.string.forget_send_otp));
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Saved user info is cleared on entering this screen, so only a successful login here
        // writes it again.
        UserPrefs.getInstance(getApplicationContext()).clearUserInfo();
        loginPresenter = new PhoneLoginPresenter(this);
        loginPresenter.attachView(this);
        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getStringExtra("spinner");
        edit_phone.setText("" + phone);
        // The first label is "+" with no space. Labels set later use "+ ". getCountryCode strips
        // either form.
        tv_spinner.setText("+" + countryCode);

        codeLayout.measure(0, 0);
        jiantou.measure(0, 0);

        // The country list is built only when a CountryInfo has been saved.
        CountryInfo countryInfo = UserPrefs.getInstance(this).getCountryInfo();
        if (countryInfo != null) {
            fillCountryList(countryInfo);
        }
    }

    /**
     * countryCodes and countryAbbrs are parallel: code and abbreviation share an index. A code
     * equal to the saved phone code becomes the selection and the label.
     */
    private void fillCountryList(CountryInfo countryInfo) {
        String phoneCode = UserPrefs.getInstance(VerificationActivity.this).getPhoneCode();
        for (int i = 0; i < countryInfo.getData().size(); i++) {
            CountryInfo.DataBean dataBean = countryInfo.getData().get(i);
            countryCodes.add(dataBean.getCode());
            countryAbbrs.add(dataBean.getAbb());
            if (TextUtils.equals(dataBean.getCode(), phoneCode)) {
                selectedIndex = i;
                tv_spinner.setText("+ " + phoneCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String code;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                AppLogger.logDebug("本页面phone:" + edit_phone.getText() + "-------上页面phone:" + phone);
                // The trimmed typed number must equal the number passed in. Otherwise only a toast
                // is shown and no request is made.
                if (edit_phone.getText().toString().trim().equals(phone)) {
                    showLoadingDialog();
                    loginPresenter.checkPhoneRegistered(edit_phone.getText().toString().trim());
                } else {
                    ToastUtils.showToast("请确认与登陆号码一致！");
                }
                break;
            case R.id.btn_submit:
                code = edit_code.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    showLoadingDialog();
                    // Only the code is passed. Phone and country code come back through getPhone
                    // and getCountryCode.
                    loginPresenter.loginByPhone(code);
                } else {
                    // An empty code shows the localized code_input_info message and sends nothing.
                    ToastUtils.showToast(App.language.getString("code_input_info"));
                }
                break;
            case R.id.codeLayout:
                showCountryPopup();
                break;
            default:
                break;
        }
    }

    private void showCountryPopup() {
        jiantou.setRotation(180);
        PopupWindow mPopupWindow = new PopupWindow(this);
        int width = getResources().getDimensionPixelSize(R.dimen.dp_100);
        mPopupWindow.setWidth(width);
        // The height is 200 dp turned into pixels, so a density of 2.0 gives 400 px. The width
        // comes from the dp_100 dimension.
        mPopupWindow.setHeight((int) (200 * getResources().getDisplayMetrics().density));
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_spinner, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is backed by countryCodes. convert uses the row position to fetch the
        // matching entry of the parallel countryAbbrs list, giving the abbreviation followed by "
        // (+code)".
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sinner, countryCodes) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                helper.setText(R.id.text, countryAbbrs.get(helper.getPosition()) + " (+" + item + ")");

                // The selected row uses color_1c96f2 and every other row uses color_808080.
                if (selectedIndex == helper.getPosition()) {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_1c96f2));
                } else {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_808080));
                }
            }
        };
        if (selectedIndex != -1) {
            recyclerView.scrollToPosition(selectedIndex);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap records the row, closes the popup and rewrites the label as "+ code", so
                // getCountryCode then reports the new code.
                selectedIndex = position;
                mPopupWindow.dismiss();
                tv_spinner.setText("+ " + countryCodes.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(codeLayout, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A rotation of 360 puts the arrow back in its original direction.
                jiantou.setRotation(360);
            }
        });
    }

    private void startCountdown() {
        // Guarded against a null button, since unbind sets btn_code to null.
        if (btn_code != null) {
            btn_code.startCountDown(60);
            btn_code.setEnabled(false);
        }
    }

    @Override
    public String getCountryCode() {
        // The "+" is removed and the result trimmed, so a label of "+ 44" gives "44".
        return tv_spinner.getText().toString().replace("+", "").trim();
    }

    @Override
    public String getPhone() {
        return edit_phone.getText().toString().trim();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        ToastUtils.showToast(App.language.getString("code_input_error"));
    }

    @Override
    public void showError(String message) {
        dismissLoading();
        if (message != null) {
            ToastUtils.showError(message);
        }

    }

    @Override
    public void showResult(Object bean) {
        dismissLoading();

        if (bean instanceof RegisterCheckInfo) {
            // The loading dialog is shown again for the second request. "5" is passed to
            // sendVerificationCode as given.
            showLoadingDialog();
            loginPresenter.sendVerificationCode("5");
        } else if (bean instanceof VerificationCodeInfo) {
            startCountdown();
            ToastUtils.showToast(getLocalizedString(R.string.text_verification));
        } else if (bean instanceof UserInfo) {
            UserInfo info = (UserInfo) bean;
            UserPrefs.getInstance(getApplicationContext()).saveUserInfo(info);
            // The code is always saved. The phone is saved under two keys only when it is not
            // empty. The user name is saved in either case.
            UserPrefs.getInstance(this).savePhoneCode(info.getData().getCode());
            if (!TextUtils.isEmpty(info.getData().getPhone())) {
                UserPrefs.getInstance(this).savePhone(info.getData().getPhone());
                UserPrefs.getInstance(this).saveStringByKey(info.getData().getPhone());
            }
            UserPrefs.getInstance(getApplicationContext()).saveUsername(info.getData().getPhone());
            dismissLoading();
            // When isAgreeTerm is true, ContractActivity opens with request code 200; otherwise
            // the main screen opens.
            if (info.getData().isAgreeTerm()) {
                startActivityForResult(new Intent(this, ContractActivity.class), 200);
            } else {
                MainActivity.start(this);
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.detachView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_numberfirst;
    }
}
