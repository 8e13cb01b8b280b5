/*
 * Password-reset screen: the user gets a country dial code and phone number, requests a
 * verification code, then sends that code with a new password through ProfilePresenter. If the
 * launching intent carries a "Phone" extra, the phone fields are filled from it and locked;
 * otherwise the dial-code list comes from stored CountryInfo and a popup lets the user pick one.
 * The presenter reports back through showResult, showError and hideLoading. A VerificationCodeInfo
 * result starts a 60-second countdown on the code button, and any other result ends the screen
 * with RESULT_OK. initCountryCode writes to views bound in initArguments, and one loading dialog
 * is created lazily and shared by every request.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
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
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.CountDownText;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, SettingDataView{

    ToolBarNew toolBar;
    EditText codeEdit;
    EditText newPasswordEdit;
    Button saveButton;
    TextView countryCode;
    EditText phoneEdit;
    CountDownText codeButton;
    ImageView arrowIcon;
    View codeLayout;
    ImageView pwdIcon;
    TextView title;

    ProfilePresenter presenter;
    String phone;
    Dialog loadingDialog;
    /**
     * countryCodes and countryAbbs are parallel lists filled in the same loop, so one index gives
     * both the dial code and its abbreviation.
     */
    List<String> countryCodes = new ArrayList<>();
    List<String> countryAbbs = new ArrayList<>();
    /**
     * Stays 0 when no stored code matches; the popup then highlights the first entry while the
     * label keeps its layout text.
     */
    int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is built and attached in initData instead of through this hook.
        return null;
    }

    @Override
    protected void initArguments(){
        super.initArguments();
        toolBar = findViewById(R.id.toolBar);
        toolBar.setTitle(getLocalizedString(R.string.login_forgot_password));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                if(type == ToolBarNew.ClickType.TYPE_BACK){
                    finish();
                }
            }
        });
        codeEdit = findViewById(R.id.edit_code);
        newPasswordEdit = findViewById(R.id.edit_new);
        title = findViewById(R.id.edit_title);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        countryCode = findViewById(R.id.spinner);
        phoneEdit = findViewById(R.id.phone_edit);
        arrowIcon = findViewById(R.id.jiantou);
        codeButton = findViewById(R.id.code_btn);
        codeButton.setOnClickListener(this);
        codeButton.setText(getLocalizedString(R.string.forget_send_otp));
        // Each tick disables the button and shows the remaining seconds, e.g. "(42s)"; a tick of 0
        // or less re-enables it and restores the send label.
        codeButton.setCountTimeCallback(new CountDownText.CountDownCallback() {
            @Override
            public void onTick(int seconds) {
                if(seconds>0){
                    codeButton.setEnabled(false);
                    codeButton.setText(getLocalizedString(R.string.sms_countdown_button)+
                            "("+seconds+"s)");
                }else{
                    codeButton.setEnabled(true);
                    codeButton.setText(getLocalizedString(R.string.forget_send_otp));
                }
            }
        });
        codeLayout = findViewById(R.id.codeLayout);
        codeLayout.setOnClickListener(this);
        pwdIcon = findViewById(R.id.pwd_icon);
        pwdIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new ProfilePresenter(this);
        presenter.attachView(this);
        // An empty or absent extra selects the editable mode in initCountryCode; any other value
        // locks the phone fields.
        phone = getIntent().getStringExtra("Phone");
        initCountryCode();
    }

    private void initCountryCode(){
        // No phone passed in: build the picker lists from stored CountryInfo and preselect the
        // stored phone code.
        if(TextUtils.isEmpty(phone)){
            CountryInfo countryInfo = UserPrefs.getInstance(this).getCountryInfo();
            if(countryInfo!=null){
                String code = UserPrefs.getInstance(this).getPhoneCode();
                for(int i=0;i<countryInfo.getData().size();i++){
                    CountryInfo.DataBean dataBean = countryInfo.getData().get(i);
                    countryCodes.add(dataBean.getCode());
                    countryAbbs.add(dataBean.getAbb());

                    // A match both records the index and sets the label, e.g. stored code "62"
                    // shows "+ 62".
                    if(TextUtils.equals(dataBean.getCode(),code)){
                        selectedIndex = i;
                        countryCode.setText("+ "+code);
                    }

                }
            }
            codeLayout.setEnabled(true);
            phoneEdit.setEnabled(true);
        }else{
            // The passed-in phone is shown read-only, so neither the code picker nor the number
            // can be changed.
            codeLayout.setEnabled(false);
            phoneEdit.setEnabled(false);
            // A passed-in phone may carry its country code, separated by a space
            if(phone.contains("+") && phone.contains(" ")) {
                // "+62 812345" splits into "+62" for the code label and "812345" for the number;
                // parts after the second space are dropped.
                String[] arr = phone.split(" ");
                countryCode.setText(arr[0]);
                phoneEdit.setText(arr[1]);
            }else{
                phoneEdit.setText(phone);
            }
        }
    }

    private void showCountryPopup(){
        arrowIcon.setSelected(true);
        PopupWindow window = new PopupWindow(this);
        window.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_100));
        // 200 dp converted to pixels by screen density, e.g. density 2.0 gives 400 px.
        window.setHeight((int)(200*getResources().getDisplayMetrics().density));
        View view = LayoutInflater.from(this).inflate(R.layout.popup_spinner,null);
        RecyclerView recyclerView =  view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>( R.layout.item_sinner,countryCodes) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                // The holder position indexes the parallel abbreviation list, giving labels like
                // "abb (+code)".
                helper.setText(R.id.text,countryAbbs.get(helper.getPosition()) + " (+" + item + ")");
                // The current selection is drawn in the highlight color and every other row in
                // gray.
                if(selectedIndex==helper.getPosition()){
                    helper.setTextColor(R.id.text,getResources().getColor(R.color.color_1c96f2));
                }else{
                    helper.setTextColor(R.id.text,getResources().getColor(R.color.color_808080));
                }
            }
        };
        // Scrolls so the current selection is visible when the popup opens.
        if(selectedIndex != -1) {
            recyclerView.scrollToPosition(selectedIndex);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                window.dismiss();
                // Uses the same "+ " prefix as initCountryCode; getCountryCode strips it before
                // any request.
                countryCode.setText("+ "+countryCodes.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(false);
        window.setFocusable(true);
        window.showAsDropDown(codeLayout,0,0);
        // Clears the arrow's selected state, which was set when the popup opened.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIcon.setSelected(false);
            }
        });
    }


    private void submitReset(){
        String pwd = newPasswordEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if(!TextUtils.isEmpty(pwd)){
            // The password must be 6 to 20 characters inclusive; the verification code is passed
            // on without an emptiness check.
            if(pwd.length() >= 6 && pwd.length() <= 20){
                presenter.resetPassword(code,phoneEdit.getText().toString(),pwd,getCountryCode());
                showLoading();
            }else{
                ToastUtils.showToast(App.language.getString("pwd_tip_info"));
            }
        }else{
            ToastUtils.showToast(App.language.getString("text_data_empty"));
        }
    }

    /**
     * Removes every space and plus sign, so "+ 62" and "+62" both become "62"; an empty label
     * yields "".
     */
    private String getCountryCode(){
        String countryC = countryCode.getText().toString();
        if(countryC.contains(" ")){
            countryC = countryC.replace(" ","");
        }
        if(countryC.contains("+")){
            countryC = countryC.replace("+","");
        }
        return countryC;
    }

    @Override
    public void onClick(View v) {
        if(v.equals(codeButton)){
            String mcc = getCountryCode();
            // This local shadows the phone field and always reads the edit box, trimmed and
            // lowercased.
            String phone = phoneEdit.getText().toString().toLowerCase().trim();
            if(TextUtils.isEmpty(mcc)||TextUtils.isEmpty(phone)){
                ToastUtils.showToast(getLocalizedString(R.string.text_input_error_));
                return;
            }
            showLoading();
            // Code and number are joined without a separator, e.g. "62" + "812345" gives
            // "62812345".
            presenter.requestVerificationCode(mcc+phone,"3");
        }else if(v.equals(saveButton)){
            submitReset();
        }else if(v.equals(codeLayout)){
            showCountryPopup();
        } else if(v.equals(pwdIcon)){
            // Toggles visibility: selected shows the password in plain text, unselected masks it.
            pwdIcon.setSelected(!pwdIcon.isSelected());
            if(pwdIcon.isSelected()){
                newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        }
    }

    private void startCountDown(){
        if(codeButton!=null) {
            // Disables the button at once instead of waiting for the first onTick.
            codeButton.startCountDown(60);
            codeButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it is not left attached to the finishing
        // activity.
        dismissLoading();
    }

    public void dismissLoading(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void showLoading(){
        // The first call creates the dialog through Dialogs.showProgressDialog and keeps it; later
        // calls show the same instance again.
        if(loadingDialog!=null){
            loadingDialog.show();
        }else{
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtils.showError(msg);
    }

    @Override
    public String getSignTimestamp(int type) {
        // This screen supplies no signing timestamp for any type.
        return null;
    }

    @Override
    public void showResult(Object obj) {
        dismissLoading();
        // Only a VerificationCodeInfo counts as a sent code; any other result object is treated as
        // a successful reset and closes the screen.
        if(obj instanceof VerificationCodeInfo){
            startCountDown();
            ToastUtils.showToast(getLocalizedString(R.string.text_verification));
        }
        else{
            setResult(RESULT_OK);
            finish();
        }
    }
}
