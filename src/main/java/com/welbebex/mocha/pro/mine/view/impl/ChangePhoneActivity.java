/*
 * Binds a phone number to the account. The user picks a country dial code from a popup list, asks
 * for an SMS verification code, and submits the number with that code, plus a password when the
 * password row is shown. Dial codes come from the CountryInfo stored in UserPrefs and are kept in
 * two parallel lists indexed like the popup rows. selectedCountry marks the highlighted row. Each
 * request shows the loading dialog and the SettingDataView callbacks dismiss it. showResult tells
 * a verification-code reply from a bind reply by type, starting a 60-second countdown for the
 * first and returning Phone and Code extras for the second.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.CountDownText;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener , SettingDataView {

    ToolBarNew toolBar;
    EditText codeEdit;
    EditText newPwdEdit;
    Button saveButton;
    TextView titleText;

    TextView countryCodeText;
    EditText phoneEdit;
    CountDownText countDownButton;
    ImageView arrowIcon;

    View codeLayout;
    ImageView pwdIcon;
    View pwdLayout;
    View termsView;
    View privacyView;

    ProfilePresenter presenter;
    /**
     * phoneCodes and countryAbbrs are filled together in initCountryData, so index i in both comes
     * from the same CountryInfo entry and matches popup row i.
     */
    List<String> phoneCodes = new ArrayList();
    List<String> countryAbbrs = new ArrayList();
    /**
     * Index of the highlighted popup row; stays 0 when no stored entry matches the saved phone
     * code.
     */
    int selectedCountry = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar = (ToolBarNew) findViewById(R.id.toolBar);
        toolBar.setTitle(getLocalizedString(R.string.dialog_edit_phone));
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
        codeEdit = findViewById(R.id.edit_code);
        newPwdEdit = findViewById(R.id.edit_new);
        titleText = findViewById(R.id.edit_title);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        countryCodeText = findViewById(R.id.spinner);
        phoneEdit = findViewById(R.id.phone_edit);
        arrowIcon = findViewById(R.id.jiantou);
        countDownButton = findViewById(R.id.code_btn);
        countDownButton.setOnClickListener(this);

        // While tick is above zero the button is disabled and shows the seconds left, e.g. tick 42
        // gives the countdown label with "(42s)". At zero it is enabled again with the send-code
        // label.
        countDownButton.setCountTimeCallback(new CountDownText.CountDownCallback() {
            @Override
            public void onTick(int tick) {
                if (tick > 0) {
                    countDownButton.setEnabled(false);
                    countDownButton.setText(getLocalizedString(R.string.sms_countdown_button) + "(" + tick + "s)");
                } else {
                    countDownButton.setEnabled(true);
                    countDownButton.setText(getLocalizedString(R.string.forget_send_otp));
                }
            }
        });

        codeLayout = findViewById(R.id.codeLayout);
        codeLayout.setOnClickListener(this);

        pwdIcon = findViewById(R.id.pwd_icon);
        pwdIcon.setOnClickListener(this);
        pwdLayout = findViewById(R.id.pwd_ll);

        termsView = findViewById(R.id.terms);
        termsView.setOnClickListener(this);
        privacyView = findViewById(R.id.privacy);
        privacyView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new ProfilePresenter(this);
        presenter.attachView(this);

        initCountryData();
    }

    private void initCountryData() {
        CountryInfo countryInfo = UserPrefs.getInstance(this).getCountryInfo();
        // With no stored CountryInfo both lists stay empty, the popup shows no rows and the code
        // text keeps its layout value.
        if (countryInfo != null) {
            String code = UserPrefs.getInstance(this).getPhoneCode();
            for (int i = 0; i < countryInfo.getData().size(); i++) {
                // Every entry is checked, so if several entries carry the saved code, the last one
                // becomes selectedCountry. The text gets a "+ " prefix, e.g. "+ 44", which
                // getCountryCode strips again.
                if (TextUtils.equals(countryInfo.getData().get(i).getCode(), code)) {
                    selectedCountry = i;
                    countryCodeText.setText("+ " + code);
                }
                phoneCodes.add(countryInfo.getData().get(i).getCode());
                countryAbbrs.add(countryInfo.getData().get(i).getAbb());
            }
        }
        String phone = getIntent().getStringExtra("Phone");
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phoneEdit.getText().length());

        // A Code extra overrides the shown dial code but does not change selectedCountry, so the
        // popup still highlights the row matched from UserPrefs.
        String code = getIntent().getStringExtra("Code");
        if (!TextUtils.isEmpty(code)) {
            countryCodeText.setText("+ " + code);
        }

        if (!TextUtils.isEmpty(phone)) {
            // The title appends the shown code text, e.g. "+ 44", directly followed by the phone
            // number from the extra.
            titleText.setText(getLocalizedString(R.string.change_phone_title) + countryCodeText.getText() + phone);
        } else {
            titleText.setText(getLocalizedString(R.string.change_phone_title2));
        }

        // AuthBind defaults to true. When the extra is absent, the password row is hidden, the
        // terms/privacy row is shown, and submit takes the bindPhoneWithoutPassword path.
        boolean authBind = getIntent().getBooleanExtra("AuthBind", true);
        pwdLayout.setVisibility(authBind ? View.GONE : View.VISIBLE);
        findViewById(R.id.protocol_ll).setVisibility(authBind ? View.VISIBLE : View.GONE);

        if (authBind) {
            // A single space clears the visible toolbar title.
            toolBar.setTitle(" ");
        }
    }

    private void showCountryPopup() {
        arrowIcon.setSelected(true);
        final PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_100));
        // Height is 200dp converted to pixels, e.g. 400 px at a density of 2.0.
        popupWindow.setHeight((int) (200 * getResources().getDisplayMetrics().density));

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_spinner, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        BaseQuickAdapter itemAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sinner, phoneCodes) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // The row position indexes countryAbbrs, which holds only because that list is
                // parallel to phoneCodes, the adapter's data.
                helper.setText(R.id.text, countryAbbrs.get(helper.getPosition()) + " (+" + item + ")");
                if (selectedCountry == helper.getPosition()) {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_1c96f2));
                } else {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_808080));
                }

            }
        };
        if (selectedCountry != -1) {
            // Scrolls so the highlighted country is in view when the popup opens.
            recyclerView.scrollToPosition(selectedCountry);
        }
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Storing the position makes the next popup highlight this row; the code text gets
                // the same "+ " format as initCountryData.
                selectedCountry = position;
                popupWindow.dismiss();
                countryCodeText.setText("+ " + phoneCodes.get(position));

            }
        });
        recyclerView.setAdapter(itemAdapter);

        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(codeLayout, 0, 0);
        // Undoes the selected state set on the arrow at the start of this method when the popup
        // closes by any route.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIcon.setSelected(false);
            }
        });

    }

    private void submit() {
        // The event is tracked on every save click, before any field is checked.
        ReproTracker.trackEvent(NavigationKeys.bindPhonePage);
        String password = newPwdEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // The visibility of the password row decides which request is sent. When visible,
        // bindPhone needs both password and code. When hidden, bindPhoneWithoutPassword sends the
        // code as typed.
        if (pwdLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
                ToastUtils.showToast(App.language.getString("text_data_empty"));
            } else {
                presenter.bindPhone(getCountryCode(), phoneEdit.getText().toString(), password, code);
                showLoadingDialog();
            }
        } else {
            showLoadingDialog();
            presenter.bindPhoneWithoutPassword(phoneEdit.getText().toString(), getCountryCode(), code);
        }

    }

    /**
     * Turns the shown text into digits only by removing spaces and the plus sign, e.g. "+ 44"
     * becomes "44". An empty text gives an empty string.
     */
    private String getCountryCode() {
        String ss = countryCodeText.getText().toString();
        if (ss.contains(" ")) {
            ss = ss.replace(" ", "");
        }

        if (ss.contains("+")) {
            ss = ss.replace("+", "");
        }

        return ss;
    }

    private void startCountdown() {
        if (countDownButton != null) {
            // Disabling right away keeps the button from being pressed again before the first tick
            // arrives.
            countDownButton.startCountDown(60);
            countDownButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(countDownButton)) {
            // The phone is trimmed here but not in submit. The request number is the code and
            // phone joined with no separator, e.g. "44" and "7000" give "447000".
            String code = getCountryCode();
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(getLocalizedString(R.string.text_input_error_));
            } else {
                showLoadingDialog();
                presenter.requestVerificationCode(code + phone, "4");
            }
        } else if (v.equals(saveButton)) {
            submit();
        } else if (v.equals(codeLayout)) {
            showCountryPopup();
        } else if (v.equals(pwdIcon)) {
            // The selected state is the visibility toggle: selected shows the password as plain
            // text, unselected masks it.
            pwdIcon.setSelected(!pwdIcon.isSelected());
            if (pwdIcon.isSelected()) {
                newPwdEdit.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_CLASS_TEXT);
            } else {
                newPwdEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Puts the caret back at the end of the text after the input type changes.
            newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
        } else if (v.equals(termsView)) {
            // Both links open the H5 page at the stored app-info URL, told apart only by the code
            // query parameter.
            H5Activity.start(this, getLocalizedString(R.string.text_manual), UserPrefs.getInstance(this).getAppInfoUrl() + "?code=agreement");
        } else if (v.equals(privacyView)) {
            H5Activity.start(this, getLocalizedString(R.string.text_policy), UserPrefs.getInstance(this).getAppInfoUrl() + "?code=policy");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        ToastUtils.showError(error);
    }

    @Override
    public void showResult(Object data) {
        dismissLoading();
        // A VerificationCodeInfo means the SMS request succeeded; any other result type is taken
        // as a finished bind.
        if (data instanceof VerificationCodeInfo) {
            startCountdown();
            VerificationCodeInfo verificationCodeInfo = (VerificationCodeInfo) data;
            // Falls back to the localized message when the server sends no resmsg.
            if (TextUtils.isEmpty(verificationCodeInfo.getResmsg())) {
                ToastUtils.showToast(getLocalizedString(R.string.text_verification));
            } else {
                ToastUtils.showToast(verificationCodeInfo.getResmsg());
            }

        } else {
            Intent intent = new Intent();
            // The phone text is returned untrimmed and the code without its plus sign, under the
            // same extra names initCountryData reads.
            intent.putExtra("Phone", phoneEdit.getText().toString());
            intent.putExtra("Code", getCountryCode());
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public String getSignTimestamp(int type) {
        // Returns null; no signing timestamp is supplied here.
        return null;
    }
}
