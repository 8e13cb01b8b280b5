/*
 * Drives the login screen: a phone-number account field, a country dial-code dropdown, a password
 * step that appears only after the account check, and Google and LINE sign-in. Phone login takes
 * two presses of the login button, first checkAccountExists and then login, and
 * AccountLoginPresenter answers through showResult or showError. Every successful login, whatever
 * its source, arrives in showResult as a UserInfo, which is saved to UserPrefs, then a push-token
 * upload runs, then navigateAfterLogin. That last step picks the contract screen, the change-phone
 * screen, VerificationActivity or MainActivity, and onActivityResult continues the flow when those
 * screens return.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.Signup2Activity;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.login.presenter.AccountLoginPresenter;
import com.welbebex.mocha.pro.login.view.AccountLoginView;
import com.welbebex.mocha.service.TokenUploader;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.component.contract.ContractActivity;
import com.welbebex.mocha.http.request.AutoLoginRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.mine.view.impl.ChangePhoneActivity;
import com.welbebex.mocha.pro.mine.view.impl.ForgetPasswordActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the AccountLoginView for AccountLoginPresenter, which reads the typed account and
 * password through getAccount and getPassword and hands back responses as BaseResponse subclasses.
 */
public class LoginActivity extends BaseActivity implements AccountLoginView<BaseResponse> {


    /**
     * Request codes matched in onActivityResult; the contract screen uses the literal 200 and the
     * LINE flow the literal 1002 instead.
     */
    private static int REQUEST_GOOGLE_SIGN_IN = 10001;
    private static int REQUEST_CHANGE_PHONE = 10003;
    /**
     * Sent as AutoLoginRequest.type so the server can tell which provider supplied open_id.
     */
    private static String googleType = "google";
    private static String facebookType = "facebook";
    private static String  lineType= "line";

    /**
     * Found by id in initArguments rather than bound by annotation; the visibility of
     * passwordLayout decides which step the login button performs.
     */
    View passwordLayout, forgetLayout;
    @BindView(R.id.txtUserName)
    EditText txtUserName;
    @BindView(R.id.txtPassword)
    EditText txtPassword;

    @BindView(R.id.tvForget)
    TextView tvForget;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.llWithGoogle)
    ImageView llWithGoogle;

    @BindView(R.id.spinner)
    TextView spinner;

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.jiantou)
    ImageView jiantou;

    @BindView(R.id.tvUserRegister)
    TextView tvUserRegister;
    @BindView(R.id.pwd_icon)
    ImageView pwd_icon;

    @BindView(R.id.lineAuth)
    CircleImageView lineAuth;

    /**
     * Parallel lists filled by fillCountries: index i of countryAbbrs is the abbreviation for the
     * dial code at index i of countryCodes, and the popup rows depend on that pairing.
     */
    List<String> countryCodes = new ArrayList<>();
    List<String> countryAbbrs = new ArrayList<>();
    /**
     * Position in countryCodes of the chosen dial code; stays 0 unless fillCountries matches the
     * saved code or the user picks a row.
     */
    int selectedCountryIndex = 0;

    private GoogleApiClient googleApiClient;
    private AccountLoginPresenter loginPresenter;

    /**
     * Set from the UserInfo delivered to showResult and read by saveUserInfo and
     * navigateAfterLogin, which both expect it to be set.
     */
    private UserInfo userInfo;

    /**
     * Created by uploadPushToken on first use and reused for later uploads.
     */
    TokenUploader pushTokenService;
    /**
     * Returns to this screen as a logged-out user: saved user info is cleared first, the flags
     * make this activity the root of a fresh task with the old back stack dropped, and the calling
     * activity finishes.
     */
    public static void start(Activity activity) {
        UserPrefs.getInstance(activity).clearUserInfo();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Finds the two password-step containers and arms the account watcher; passwordLayout and
     * forgetLayout are later read by onViewClicked and shown by showResult.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        passwordLayout = findViewById(R.id.password_layout);
        forgetLayout = findViewById(R.id.forget_layout);
        // Stays disabled until the watcher below sees a non-empty trimmed account, so typing only
        // spaces keeps it disabled; the check reruns after every edit.
        btnLogin.setEnabled(false);
        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(getAccount())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
    }

    /**
     * Resumes flows started with startActivityForResult; branches are keyed by request code, and
     * for the contract screen also by result code 201.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google result is handled for every result code, including a cancelled sign-in, and
        // handleGoogleSignIn shows the failure toast when it did not succeed.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        } else if (data != null && requestCode == 200 && resultCode == 201) {
            // A missing isAgree extra counts as agreement; only an explicit false closes the login
            // screen.
            if (!data.getBooleanExtra("isAgree", true)) {
                finish();
            } else {
                // navigateAfterLogin saved the user before opening the contract screen; without a
                // phone on that saved user, the change-phone screen opens prefilled with the typed
                // account and dial code.
                if (TextUtils.isEmpty(UserPrefs.getInstance(this).getUserInfo().getData().getPhone())) {
                    openChangePhone(true);
                } else {
                    MainActivity.start(LoginActivity.this);
                }
            }
        } else if (requestCode == REQUEST_CHANGE_PHONE) {
            if (resultCode == RESULT_OK && data != null) {
                String phone = data.getStringExtra("Phone");
                String code = data.getStringExtra("Code");
                // The confirmed phone and code are stored before MainActivity opens; initListeners
                // prefills the account field from this phone the next time this screen is built.
                UserPrefs.getInstance(LoginActivity.this).savePhoneCode(code);
                UserPrefs.getInstance(LoginActivity.this).savePhone(phone);
                MainActivity.start(LoginActivity.this);
                finish();
            }
        }else if (requestCode == 1002) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            if (result.isSuccess()) {
                handleLineLogin(result);
            } else {
                AppLogger.logDebug(result.getErrorData().getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates and attaches the login presenter, builds the Google client, and prefills the form
     * from UserPrefs; the presenter must exist before any click reaches onViewClicked.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        loginPresenter = new AccountLoginPresenter(this);

        loginPresenter.attachView(this);

        // Asks for an ID token, email and account id; handleGoogleSignIn sends on only the display
        // name, photo URL and id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestEmail()
                .requestId()
                .build();

        GoogleApiClient.OnConnectionFailedListener failListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Log.i("devlog", "google登录-->onConnectionFailed,connectionResult==" + connectionResult);
            }
        };

        // enableAutoManage ties the client to this activity's lifecycle; onStart and onStop also
        // connect and disconnect it themselves.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        AppLogger.logErrorTagged("devlog", "google登录-->onConnected,bundle==");


                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        AppLogger.logErrorTagged("devlog", "google登录-->onConnectionSuspended==");
                    }
                })
                .addOnConnectionFailedListener(failListener)
                .enableAutoManage(this, failListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The saved username goes in first and is then replaced by the saved phone when one
        // exists, so the phone wins; either way the cursor ends up after the last character.
        txtUserName.setText(UserPrefs.getInstance(this).getUsername());

        if (txtUserName.getText() != null) {
            txtUserName.setSelection(txtUserName.getText().length());

        }
        rootLayout.measure(0, 0);
        jiantou.measure(0, 0);
        // Countries come only from UserPrefs; with no saved CountryInfo both lists stay empty and
        // the spinner keeps its layout text.
        CountryInfo countryInfo = UserPrefs.getInstance(this).getCountryInfo();
        if (countryInfo != null) {
            fillCountries(countryInfo);
        }

        String phone = UserPrefs.getInstance(this).getPhone();
        if (!TextUtils.isEmpty(phone)) {
            txtUserName.setText(phone);
            txtUserName.setSelection(phone.length());
        }
    }

    /**
     * Shows the country list as a dropdown under rootLayout, turning jiantou by 180 degrees while
     * it is open and back when it closes.
     */
    private void showCountryPopup() {
        jiantou.setRotation(180);
        int w = getResources().getDimensionPixelSize(R.dimen.dp_100);
        // Height is 200 dp in pixels, so a density of 3.0 gives 600 px; the width comes from a
        // dimension resource.
        int h = (int) (getResources().getDisplayMetrics().density * 200);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_spinner, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sinner, countryCodes) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // helper.getPosition() indexes both lists, so a row with code "81" and
                // abbreviation "JP" reads "JP (+81)"; the selected row gets its own colour.
                helper.setText(R.id.text, countryAbbrs.get(helper.getPosition()) + " (+" + item + ")");
                if (selectedCountryIndex == helper.getPosition()) {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_1c96f2));
                } else {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.color_808080));
                }
            }
        };
        // Scrolls so the current selection is in view when the popup opens.
        if (selectedCountryIndex != -1) {
            recyclerView.scrollToPosition(selectedCountryIndex);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the index and the label change; the colours are not refreshed in this
                // adapter, but a new adapter is built on the next open.
                selectedCountryIndex = position;
                popupWindow.dismiss();
                spinner.setText("+ " + countryCodes.get(position));

            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow.setContentView(contentView);
        // A transparent background leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(rootLayout, 0, 0);
        // A rotation of 360 looks the same as 0, so jiantou returns to its closed orientation.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                jiantou.setRotation(360);
            }
        });
    }

    /**
     * Appends every country to the parallel lists and selects the one whose code equals the saved
     * phone code. If several match, the last one wins; if none match, the index stays 0 and the
     * spinner text is left alone. The lists are appended to and never cleared, and initListeners
     * calls this once.
     */
    private void fillCountries(CountryInfo countryInfo) {

        String phoneCode = UserPrefs.getInstance(this).getPhoneCode();

        for (int i = 0; i < countryInfo.getData().size(); i++) {
            CountryInfo.DataBean itemData = countryInfo.getData().get(i);

            countryCodes.add(itemData.getCode());
            countryAbbrs.add(itemData.getAbb());
            if (TextUtils.equals(itemData.getCode(), phoneCode)) {
                selectedCountryIndex = i;
                spinner.setText("+ " + phoneCode);
            }
        }

    }

    /**
     * One handler for all bound clicks, dispatched by view id; an id without a case does nothing.
     */
    @OnClick({R.id.btnLogin, R.id.tvForget, R.id.tvUserRegister, R.id.rootLayout, R.id.llWithGoogle, R.id.lineAuth, R.id.pwd_icon,R.id.llWithFaceBook})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvForget:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btnLogin:
                // The dialog is shown before the presenter call; hideLoading, showError or
                // showResult close it when the presenter answers.
                showLoadingDialog();
                // Two-step login: while the password area is hidden, the press only checks the
                // account, and showResult then either opens sign-up or reveals the password area,
                // depending on the RegisterCheckInfo flag.
                if (passwordLayout.getVisibility()==View.VISIBLE) {
                    ReproTracker.trackEvent(NavigationKeys.loginPwdPage);
                    loginPresenter.login(getPhoneCode());

                } else {
                    loginPresenter.checkAccountExists();
                }
                break;
            case R.id.llWithGoogle:
                //登录事件
                HashMap<String, Object>map=new HashMap<>();
                map.put("Auth", NavigationKeys.googleLoginProvider);
                ReproTracker.trackEventWithProperties(NavigationKeys.loginPage, map);
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_GOOGLE_SIGN_IN);
                break;
            case R.id.rootLayout:
                showCountryPopup();
                break;
            case R.id.tvUserRegister:

                // Passes the typed account so the sign-up screen starts with it.
                Signup2Activity.startWithPhone(this, getAccount());
                break;
            case R.id.pwd_icon:
                // The icon's selected state alone decides visibility: selected shows plain text,
                // unselected masks it. Changing the input type moves the cursor, so the line after
                // the branch puts it back at the end.
                pwd_icon.setSelected(!pwd_icon.isSelected());
                if (pwd_icon.isSelected()) {
                    txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                txtPassword.setSelection(txtPassword.getText().toString().length());
                break;
            case R.id.lineAuth:
                startLineLogin();
                break;
        }
    }

    /**
     * Derives the dial code from the spinner label by removing "+", so "+ 81" yields " 81" with
     * the space kept; login and the change-phone Code extra both use this value.
     */
    private String getPhoneCode() {
        return spinner.getText().toString().replace("+", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    /**
     * The base class gets no presenter; loginPresenter is created and attached in initListeners
     * instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }


    /**
     * A null message only closes the loading dialog, with no toast.
     */
    @Override
    public void showError(String msg) {
        dismissLoading();
        if(msg==null) return;
        ToastUtils.showError(msg);
    }

    /**
     * Dispatches on the runtime type: UserInfo means a login succeeded and RegisterCheckInfo
     * answers the account check; any other type only closes the loading dialog.
     */
    @Override
    public void showResult(BaseResponse response) {
        dismissLoading();

        if (response instanceof UserInfo) {
            this.userInfo = (UserInfo)response;
            // Saved right away, before the token step; navigateAfterLogin saves it again before
            // choosing the next screen.
            saveUserInfo();
            fetchFirebaseToken();

        }else if (response instanceof RegisterCheckInfo) {
            RegisterCheckInfo checkInfo = (RegisterCheckInfo) response;
            // True opens sign-up with the typed account and the selected dial code, which needs
            // countryCodes to hold at least one entry.
            if (checkInfo.isData()) {
                Signup2Activity.startWithPhoneAndCode(this, getAccount(), countryCodes.get(selectedCountryIndex));
            } else {
                passwordLayout.setVisibility(View.VISIBLE);
                // Posted so that a layout pass has given passwordLayout its height; the login
                // button then starts that height higher, where it sat before, and slides down to
                // its new place in 300 ms, keeping the end position.
                passwordLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                                0.0f, Animation.ABSOLUTE, -passwordLayout.getHeight(), Animation.ABSOLUTE, 0.0f);
                        translateAnimation.setDuration(300);
                        translateAnimation.setFillAfter(true);
                        btnLogin.startAnimation(translateAnimation);
                        forgetLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    }


    @Override
    public String getAccount() {
        return txtUserName.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return txtPassword.getText().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connects each time the screen becomes visible; the client is null only before
        // initListeners has run.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a connected client, pairing with the connect in onStart.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Turns a Google sign-in result into an autoLogin request keyed by the Google account id; an
     * unsuccessful result or a missing account shows the authorization failure toast instead.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                AutoLoginRequest loginRequest = new AutoLoginRequest();
                loginRequest.name = account.getDisplayName();
                // head is set only for a non-empty photo URL and otherwise keeps its default.
                if (account.getPhotoUrl() != null && !TextUtils.isEmpty(account.getPhotoUrl().toString())) {
                    loginRequest.head = account.getPhotoUrl().toString();
                }
                loginRequest.open_id = account.getId();
                loginRequest.type = googleType;
                loginPresenter.autoLogin(loginRequest);
                showLoadingDialog();
            } else {
                ToastUtils.showToast(getResources().getString(R.string.authorization_failure));
            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.authorization_failure));
        }
    }

    /**
     * Logs in with the LINE profile of a successful LINE authorization.
     */
    private void handleLineLogin(LineLoginResult result) {

        if (result.isSuccess()) {
            LineProfile lineUserProfile = result.getLineProfile();
            // Same request shape as the Google path, with the LINE user id as open_id and lineType
            // as type, so the server's answer comes back through showResult like any other login.
            AutoLoginRequest loginRequest = new AutoLoginRequest();
            loginRequest.head = lineUserProfile.getPictureUrl().toString();
            loginRequest.name = lineUserProfile.getDisplayName();
            loginRequest.open_id = lineUserProfile.getUserId();
            loginRequest.type = lineType;
            loginPresenter.autoLogin(loginRequest);
            showLoadingDialog();
        } else {
            ToastUtils.showToast(getResources().getString(R.string.authorization_failure));
        }
    }

    /**
     * Fetches the Firebase instance token so it can be uploaded before leaving the screen;
     * navigation follows a cancel, a failure, a null result, or the upload's answer. Each
     * getInstanceId() call gets exactly one listener.
     */
    private void fetchFirebaseToken() {
        showLoadingDialog();
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        if (instance==null) {
            navigateAfterLogin();
            return;
        }
        instance.getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                if (instanceIdResult==null){
                    navigateAfterLogin();
                    return;
                }
                String token = instanceIdResult.getToken();
                if (!TextUtils.isEmpty(token)) {
                    uploadPushToken(token);
                }
            }
        });

        instance.getInstanceId().addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                navigateAfterLogin();
            }
        });

        instance.getInstanceId().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                navigateAfterLogin();
            }
        });

    }

    /**
     * Sends the token through TokenUploader; navigateAfterLogin runs on success and on error
     * alike, so a failed upload never holds up the login.
     */
    private void uploadPushToken(String token) {
        if (pushTokenService==null) {
            pushTokenService = new TokenUploader();
        }

        pushTokenService.upload(this, token, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the uploader so it can be disposed there.
                pushTokenService.addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResponse data) {

                navigateAfterLogin();
            }

            @Override
            public void onError(String errorMsg) {
                navigateAfterLogin();
            }
        });
    }

    /**
     * Picks the next screen from the saved user. If isAgreeTerm is true, the contract screen
     * opens, and its result arrives in onActivityResult with code 200. Otherwise a user with no
     * phone goes to change-phone, and VerificationActivity opens when the value UserPrefs stores
     * under the account key differs from the account itself. In every other case MainActivity
     * opens.
     */
    private void navigateAfterLogin() {

        dismissLoading();
        saveUserInfo();
        if (userInfo.getData().isAgreeTerm()) {
            startActivityForResult(new Intent(this, ContractActivity.class), 200);
        } else {
            if (TextUtils.isEmpty(userInfo.getData().getPhone())) {
                openChangePhone(false);
            } else if (!UserPrefs.getInstance(LoginActivity.this).getStringByKey(getAccount()).equals(getAccount())) {
                // The dial code is built the same way as in getPhoneCode, so it keeps the leading
                // space too.
                VerificationActivity.start(this,spinner.getText().toString().replace("+", ""), getAccount());
            } else {
                MainActivity.start(LoginActivity.this);
            }
        }
    }

    /**
     * Stores the whole UserInfo and its dial code, and stores the phone only when it is non-empty,
     * while saveUsername always receives the phone, even an empty one.
     */
    private void saveUserInfo() {
        UserPrefs.getInstance(getApplicationContext()).saveUserInfo(userInfo);
        UserPrefs.getInstance(LoginActivity.this).savePhoneCode(userInfo.getData().getCode());
        if(!TextUtils.isEmpty(userInfo.getData().getPhone())){
            UserPrefs.getInstance(LoginActivity.this).savePhone(userInfo.getData().getPhone());
        }
        UserPrefs.getInstance(getApplicationContext()).saveUsername(userInfo.getData().getPhone());

    }

    /**
     * Opens phone binding with AuthBind set, and when withAccount is true also prefills the typed
     * account and dial code; the answer returns through the REQUEST_CHANGE_PHONE branch of
     * onActivityResult.
     */
    private void openChangePhone(boolean withAccount) {
        Intent intent = new Intent(this, ChangePhoneActivity.class);
        if (withAccount) {
            intent.putExtra("Phone", getAccount());
            intent.putExtra("Code", getPhoneCode());

        }
        intent.putExtra("AuthBind", true);
        startActivityForResult(intent, REQUEST_CHANGE_PHONE);
    }


    /**
     * Starts LINE login asking for the profile and OpenID Connect scopes; 1002 must match the
     * onActivityResult branch that reads the result.
     */
    private void startLineLogin(){
        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(com.linecorp.linesdk.Scope.PROFILE, com.linecorp.linesdk.Scope.OPENID_CONNECT))
                .build();
        // Uses the installed LINE app when available, otherwise the browser flow
        boolean isLineInstalled = AppUtils.isPackageInstalled("jp.naver.line.android",this);
        Intent loginIntent = isLineInstalled? LineLoginApi.getLoginIntent(this,"LINE_CHANNEL_ID",params):
                LineLoginApi.getLoginIntentWithoutLineAppAuth(this,"LINE_CHANNEL_ID",params);

        startActivityForResult(loginIntent, 1002);
    }

}
