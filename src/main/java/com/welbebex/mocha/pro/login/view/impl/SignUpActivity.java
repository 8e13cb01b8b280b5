/*
 * Runs the sign-up screen, reading the phone, verification code, nickname, passwords and a dial
 * code from the form. It sends code and registration requests through RegisterPresenter, and every
 * answer comes back through showResult, which branches on the result's runtime type. Dial codes
 * and abbreviations from the saved CountryInfo fill two parallel lists, which the drop-down popup
 * shows. A chosen code is written into the spinner text as "+ code", and getCountryCode and the
 * register branch strip that prefix again. Once a UserInfo result arrives, the user is saved, a
 * Firebase instance-id token is fetched and uploaded, and the main screen is opened on each
 * outcome of those steps.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.component.contract.http.ContractModel;
import com.welbebex.mocha.component.contract.http.ContractPresenter;
import com.welbebex.mocha.http.request.RegisterRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.callback.span.ManualLinkSpan;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.login.presenter.RegisterPresenter;
import com.welbebex.mocha.pro.login.view.RegisterView;
import com.welbebex.mocha.service.TokenUploader;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends BaseActivity implements RegisterView {
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.btnLogin)
    TextView btnLogin;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.sendOtp)
    Button sendOtp;
    @BindView(R.id.otpCode)
    EditText otpCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.userName)
    EditText userName;
    @BindView(R.id.confirmPwd)
    EditText confirmPwd;
    @BindView(R.id.emailEdit)
    EditText emailEdit;
    @BindView(R.id.spinner)
    public TextView spinner;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.jiantou)
    ImageView jiantou;
    @BindView(R.id.termText)
    TextView termText;
    TokenUploader pushTokenService;
    /**
     * Filled in step with countryAbbs from the same DataBean, so index i in both lists describes
     * one country; the popup reads countryAbbs at the row position of a countryCodes item.
     */
    List<String> countryCodes = new ArrayList<>();
    private RegisterPresenter registerPresenter;
    /**
     * Set when a registration request is sent, or when the success dialog closes; dismissLoading
     * hides it after errors and after a UserInfo result.
     */
    private Dialog loadingDialog;
    private Handler handler = new Handler();
    List<String> countryAbbs = new ArrayList<>();
    /**
     * Counts down 60 s in 1 s steps once the send-code button is pressed; onFinish restores the
     * label and makes the button clickable again.
     */
    private CountDownTimer otpTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45,300 ms left shows "45s".
            sendOtp.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            sendOtp.setText(getLocalizedString(R.string.forget_send_otp));
            sendOtp.setClickable(true);
        }
    };
    /**
     * Stays 0 when no saved code matches, so the first country is highlighted in the popup;
     * bindCountryInfo and popup clicks update it.
     */
    int selectedCountryIndex = 0;

    @Override
    protected void initListeners() {
        super.initListeners();
        // createPresenter hands back this same instance.
        registerPresenter = new RegisterPresenter(this);
        registerPresenter.attachView(this);
        pushTokenService = new TokenUploader();
        pushTokenService.attachView(this);
        // A measure spec of 0 is UNSPECIFIED with size 0, so these views get measured sizes before
        // the first layout pass.
        rootLayout.measure(0, 0);
        jiantou.measure(0, 0);
        // Without saved country info both lists stay empty, the popup shows no rows and the
        // spinner keeps its layout text.
        CountryInfo countryInfo = UserPrefs.getInstance(this).getCountryInfo();
        if (countryInfo != null) {
            bindCountryInfo(countryInfo);
        }
        String termWarning = getResources()
                .getString(R.string.text_trem_warn_1);
        // For a string "Agree {Terms}", indexOf("{") is 6 and lastIndexOf("}") is 12, so both
        // spans run from 7 to 13 and cover "Terms}".
        SpannableString spannableString = new SpannableString(
                termWarning);
        // The part after "{" up to and including "}" becomes a coloured, clickable link
        spannableString.setSpan(new ManualLinkSpan(this),
                termWarning.indexOf("{") + 1,
                termWarning.lastIndexOf("}") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The same range is tinted with a fixed colour so the clickable part stands out.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1BAD5d")),
                termWarning.indexOf("{") + 1,
                termWarning.lastIndexOf("}") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod delivers taps to ManualLinkSpan; without it the span would draw but
        // never react. The highlight colour shows while the link is pressed.
        termText.setMovementMethod(LinkMovementMethod.getInstance());
        termText.setHighlightColor(Color.parseColor("#36969696"));
        termText.setText(spannableString);

        // The loaded contract version is kept in ContractModel, and the register branch reads it
        // from there.
        fetchContract();
    }

    /**
     * Marks the arrow as selected and opens a list of every dial code under rootLayout; the chosen
     * row is highlighted, and a tap picks a country and closes the popup.
     */
    private void showCountryPopup() {
        jiantou.setSelected(true);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(this.getResources().getDimensionPixelSize(R.dimen.dp_100));
        // Converts 200 dp to pixels: at density 2.0 this is 400 px.
        popupWindow.setHeight((int) (200 * getResources().getDisplayMetrics().density));
        View rootView = LayoutInflater.from(this).inflate(R.layout.popup_spinner, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<String, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sinner,
                countryCodes) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // An abbreviation "AB" with code "12" shows as "AB (+12)"; the row position must
                // be valid in countryAbbs, which the parallel lists ensure.
                helper.setText(R.id.text, countryAbbs.get(helper.getPosition()) + " (+" + item + ")");
                if(selectedCountryIndex==helper.getPosition()) {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_1c96f2));
                } else {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_808080));
                }
            }
        };
        if (selectedCountryIndex != -1)
            recyclerView.scrollToPosition(selectedCountryIndex);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Storing the index makes the next popup highlight and scroll to this row; the "+
                // " prefix matches what getCountryCode strips.
                selectedCountryIndex = position;
                popupWindow.dismiss();
                spinner.setText("+ " + countryCodes.get(position));
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
        popupWindow.setContentView(rootView);
        // A transparent background, together with focusability, lets the popup take touches and
        // close on back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(rootLayout, 0, 0);
        // Clearing the arrow's selected state on any dismissal undoes the setSelected(true) done
        // at the start of this method.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                jiantou.setSelected(false);
            }
        });
    }

    /**
     * Takes the wanted code from the "PCode" intent extra, or else from the saved phone code. It
     * appends every entry to both lists, and the last entry whose code matches becomes the
     * selected one and sets the spinner. Each call appends again, so a second call would duplicate
     * the rows.
     */
    private void bindCountryInfo(CountryInfo countryInfo) {
        String countryCode = getIntent().getStringExtra("PCode");
        if (TextUtils.isEmpty(countryCode))
            countryCode = UserPrefs.getInstance(this).getPhoneCode();
        for (int i = 0; i < countryInfo.getData().size(); i++) {
            CountryInfo.DataBean dataBean = countryInfo.getData().get(i);
            countryCodes.add(dataBean.getCode());
            countryAbbs.add(dataBean.getAbb());
            if (TextUtils.equals(dataBean.getCode(), countryCode)) {
                selectedCountryIndex = i;
                spinner.setText("+ " + countryCode);
            }

        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return registerPresenter;
    }

    public void fetchContract() {
        ContractPresenter presenter = new ContractPresenter(this);
        presenter.loadContract();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signup2;
    }

    @OnClick({R.id.next, R.id.ivBack, R.id.btnLogin, R.id.rootLayout, R.id.sendOtp, R.id.terms, R.id.privacy, R.id.termLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnLogin:
                LoginActivity.start(this);
                break;
            case R.id.terms:
            case R.id.termLayout:
                H5Activity.start(this, getLocalizedString(R.string.text_manual), "https://backend.example/app/getinfo.html?code=agreement");
                break;
            case R.id.next:
                String mail = emailEdit.getText().toString();
                String phone = getPhone();
                String verifyCode = getVerificationCode();
                String pwd = getPassword();
                String nickname = getUserName();
                // Spinner text "+ 86" gives "86".
                String countryCode = spinner.getText().toString().replace("+ ", "");
                String cpwd = getConfirmPassword();
                // Only the phone goes through a format check; the other fields only have to be
                // non-empty, and the email field is not checked. Breaking here sends nothing and
                // shows no progress dialog.
                if (!AppUtils.isValidPhone(phone)
                        || TextUtils.isEmpty(verifyCode)
                        || TextUtils.isEmpty(pwd)
                        || TextUtils.isEmpty(nickname)
                        || TextUtils.isEmpty(countryCode)
                        || TextUtils.isEmpty(cpwd)) {
                    ToastUtils.showToast(App.language.getString("text_item_null"));
                    break;
                }
                // The exact strings are compared, so case and spaces count.
                if (!TextUtils.equals(pwd, cpwd)) {
                    ToastUtils.showToast(App.language.getString("text_not_equal"));
                    break;
                }
                String contractVersion = ContractModel.getInstance().getVersionCode();
                // The password is sent as its MD5 hash. If the contract fetch has not finished,
                // the version is whatever ContractModel holds at this moment.
                RegisterRequest request = new RegisterRequest(nickname, verifyCode, phone, 0, AppUtils.md5(pwd), countryCode,contractVersion);
                request.setPlat(3);
                registerPresenter.register(request);
                // Shown after the request goes out; hideLoading, showError or a UserInfo result
                // close it.
                loadingDialog = Dialogs.showProgressDialog(this);
                break;
            case R.id.sendOtp:
                // Both the dial code and the phone are required; the early return leaves the timer
                // stopped and the button clickable.
                if (TextUtils.isEmpty(getCountryCode())
                        || TextUtils.isEmpty(getPhone())
                ) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_input_error_));
                    return;
                }
                registerPresenter.sendVerificationCode("1");
                // The countdown starts and the button locks right away, whatever the request's
                // outcome; it unlocks only when the timer finishes.
                otpTimer.start();
                sendOtp.setClickable(false);
                break;

            case R.id.rootLayout:
                showCountryPopup();
                break;
            case R.id.privacy:
                H5Activity.start(this, getLocalizedString(R.string.text_policy), "https://backend.example/app/getinfo.html?code=policy");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops onTick and onFinish from touching views after destroy; clearing
        // the field then drops the anonymous timer and its hold on this activity.
        otpTimer.cancel();
        otpTimer = null;
        registerPresenter.detachView();
    }

    @Override
    public String getCountryCode() {
        return spinner.getText().toString().replace("+ ", "");
    }

    @Override
    public String getPhone() {
        // Only the phone is trimmed; the code, name and password getters return raw text, so
        // spaces count.
        return mobile.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return otpCode.getText().toString();
    }

    public String getUserName() {
        return userName.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPwd.getText().toString();
    }

    @Override
    public void hideLoading() {
        // Shows a generic error toast as well as closing the progress dialog.
        ToastUtils.showToast(getLocalizedString(R.string.text_error));
        dismissLoading();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showError(message);
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showResult(Object info) {
        if (info instanceof VerificationCodeInfo) {
            ToastUtils.showToast(getLocalizedString(R.string.text_verification));
        } else if (info instanceof UserInfo) {
            dismissLoading();
            UserInfo userInfo = (UserInfo) info;
            UserPrefs.getInstance(getApplicationContext()).saveUserInfo(userInfo);
            // The phone number from the response is stored as the username.
            UserPrefs.getInstance(getApplicationContext()).saveUsername(userInfo.getData().getPhone());
            registerPushToken();
        } else if (info instanceof ContractModel) {
            ContractModel.getInstance().setVersionCode(((ContractModel) info).getVersionCode());
        } else {
            Dialogs.showMessageDialog(this, R.string.dialog_succeee)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reuses the earlier progress dialog if there is one, and then asks
                            // the presenter to log in with the entered details.
                            if (loadingDialog != null) {
                                loadingDialog.show();
                            } else {
                                loadingDialog = Dialogs.showProgressDialog(SignUpActivity.this);
                            }
                            registerPresenter.login();
                        }
                    });
        }
    }

    /**
     * Opens the main screen once the token lookup returns null or an empty token, fails or is
     * cancelled. It also opens it after the upload ends, whether with success or an error.
     */
    private void registerPushToken() {
        // Each of the three listeners is attached to the task from its own getInstanceId() call;
        // only the success path can lead to an upload.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                if (instanceIdResult == null) {
                    goToMain();
                    return;
                }
                String token = instanceIdResult.getToken();
                if (!TextUtils.isEmpty(token)) {
                    uploadPushToken(token);
                } else {
                    goToMain();
                }
            }
        });
        FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                goToMain();
            }
        });
        FirebaseInstanceId.getInstance().getInstanceId().addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                goToMain();
            }
        });
    }

    private void uploadPushToken(String deviceToken) {
        // The subscription is handed to pushTokenService through addDisposable. Success and error
        // both open the main screen, and completion does nothing, so the upload never blocks
        // navigation.
        pushTokenService.upload(this, deviceToken, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                pushTokenService.addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResponse user) {
                goToMain();
            }

            @Override
            public void onError(String errorMsg) {
                goToMain();
            }
        });
    }

    private void goToMain() {
        // Starts MainActivity but does not finish this one.
        MainActivity.start(SignUpActivity.this);
    }
}
