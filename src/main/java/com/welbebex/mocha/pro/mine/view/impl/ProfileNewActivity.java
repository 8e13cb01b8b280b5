/*
 * Shows the signed-in user's profile and lets them change their avatar, name, email, phone,
 * password, birthday and gender, and link a Google or LINE account. initListeners reads the cached
 * user from UserPrefs, creates the presenter and Google client, asks for a fresh profile and fills
 * the fields from cache in the meantime. Each edit goes either to a child screen that answers in
 * onActivityResult, or to a presenter request that answers in showResult or showError. The
 * pendingBirthday and loginProvider fields remember what a pending request was for until its
 * BaseResponse arrives. The profileInfo field gates every click and is set only by updateProfile.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.http.request.ModProfileRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ImageUtils;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements the Google client callbacks and SettingDataView, so the presenter delivers its
 * results to showResult and its errors to showError.
 */
public class ProfileNewActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SettingDataView {

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.pwd)
    TextView pwd;
    @BindView(R.id.nameLayout)
    LinearLayout editUsername;
    @BindView(R.id.llWithInstruction)
    LinearLayout llWithInstruction;

    @BindView(R.id.vipImage)
    ImageView vipImage;

    @BindView(R.id.lineLayout)
    LinearLayout lineLayout;
    @BindView(R.id.lineText)
    TextView lineText;

    @BindView(R.id.googleLayout)
    LinearLayout googleLayout;
    @BindView(R.id.googleText)
    TextView googleText;

    /**
     * An empty string means no account link is pending. Set to "google" or "line" when a sign-in
     * screen opens, read by showResult when the link request answers, and cleared on error, cancel
     * or an empty sign-in result.
     */
    private String loginProvider = "";
    /**
     * Current profile, assigned only in updateProfile. It stays null until a fetched or edited
     * profile arrives, and until then onViewClicked rejects every click.
     */
    private ProfileInfo profileInfo;
    /**
     * Written by AvatarUploadTask on its background thread and read in onPostExecute; avatarPath
     * is the file that gets uploaded.
     */
    Bitmap avatarBitmap;
    String avatarPath;
    private Dialog photoDialog;
    private Dialog loadingDialog;
    private Dialog genderDialog;
    /**
     * Returned by ImageUtils.launchCameraForImage when the take-photo option is chosen, and read
     * back when the request-code-16 result arrives.
     */
    private Uri cameraImageUri;

    private UserInfo userInfo;
    /**
     * Resolved once in initListeners, before bindUserInfo needs them. Sex 0 shows maleLabel and
     * any other value shows femaleLabel.
     */
    private String maleLabel, femaleLabel;

    /**
     * Request codes for onActivityResult. They must differ from each other and from the literal
     * 100 (album) and 16 (camera) used there, or results would reach the wrong branch.
     */
    private static int REQUEST_GOOGLE_SIGN_IN = 10001;
    private static int REQUEST_EDIT_PROFILE = 10002;
    private static int REQUEST_PHONE = 10003;
    private static int REQUEST_LINE = 10004;
    private ProfilePresenter profilePresenter;

    /**
     * The date string from the picker, kept until the modify request answers. showResult parses it
     * with Long.parseLong as epoch milliseconds. For example, "946684800000" is the instant
     * 2000-01-01 00:00 UTC.
     */
    private String pendingBirthday = null;

    /**
     * Built in initListeners, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_new;
    }


    /**
     * Passes no extras; the screen loads everything it shows from UserPrefs and the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        maleLabel = getLocalizedString(R.string.dialog_gender_male);
        femaleLabel = getLocalizedString(R.string.dialog_gender_female);
        userInfo = UserPrefs.getInstance(ProfileNewActivity.this).getUserInfo();
        // The view is attached before fetchProfile is called, so the answer can reach showResult.
        profilePresenter = new ProfilePresenter(this);
        profilePresenter.attachView(this);

        // Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestId()
                .build();
        // enableAutoManage ties the client to this activity's lifecycle and sends unresolved
        // connection failures to onConnectionFailed, which does nothing.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        super.initListeners();

        // Without a cached user the screen closes. Otherwise the fetch is sent first and the
        // cached profile fills the fields at once, so the screen is not blank while the request
        // runs. The fetched ProfileInfo later replaces those values through showResult.
        if (userInfo != null) {
            profilePresenter.fetchProfile();
            showLoading();
            bindUserInfo();
        } else {
            ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
            finish();
        }
    }

    /**
     * Fills the views from the cached profile only. It does not set the profileInfo field, so
     * clicks stay blocked until updateProfile runs.
     */
    private void bindUserInfo() {
        ProfileInfo profileInfo = UserPrefs.getInstance(ProfileNewActivity.this).getProfile();
        if (profileInfo != null && profileInfo.getData() != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_profile_head);
            requestOptions.error(R.drawable.ic_profile_head);
            String url = profileInfo.getData().getHead();
            // A relative head path gets the server prefix. For example "img/a.png" becomes the
            // prefix plus "img/a.png", while a value that starts with "http" (including "https")
            // is kept as is.
            if (!url.startsWith("http"))
                url = "https://server.example/" + url;

            Glide.with(getApplication())
                    .applyDefaultRequestOptions(requestOptions)
                    .load(url)
                    .into(head);

            username.setText(profileInfo.getData().getName());
            gender.setText(profileInfo.getData().getSex() == 0 ? maleLabel : femaleLabel);
            // Dial code and number are joined with no separator. For example, code "+81" and phone
            // "9012345678" show as "+819012345678".
            phone.setText(userInfo.getData().getCode() + userInfo.getData().getPhone());
            birthday.setText(profileInfo.getData().getBirthday());
            // A stored password of "0" means none is set and shows the not-set label. Any other
            // value shows a fixed seven-asterisk mask, so the stored value itself is never
            // displayed.
            if((userInfo.getData() != null) && ("0".equals(userInfo.getData().getPassword()))) {
                pwd.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                pwd.setText(getLocalizedString(R.string.text_not_set));
            } else {
                pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwd.setText("*******");
            }

            // VIP types 1, 2 and 3 each load their own badge; any other value hides the badge.
            if (profileInfo.getData().getVipType() == 1) {
                Glide.with(this)
                        .load(R.drawable.ic_profile_king_blue)
                        .into(vipImage);
                vipImage.setVisibility(View.VISIBLE);
            } else if (profileInfo.getData().getVipType() == 2) {
                Glide.with(this)
                        .load(R.drawable.ic_left_king)
                        .into(vipImage);
                vipImage.setVisibility(View.VISIBLE);
            } else if (profileInfo.getData().getVipType() == 3) {
                Glide.with(this)
                        .load(R.drawable.ic_month)
                        .into(vipImage);
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(profileInfo.getData().getEmail())) {
                email.setText(getLocalizedString(R.string.text_not_set));
            } else {
                email.setText(profileInfo.getData().getEmail());
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, including after a child screen or a
        // sign-in screen closes, so the link rows match the stored UserInfo.
        super.onResume();
        // dua vao userInfo ve trang thai google/line
        refreshLinkButtons();
    }

    @Override
    protected void initData() {
        super.initData();

        toolBar.setTitle(this.getLocalizedString(R.string.title_profile));
        // The toolbar's back action closes the screen; other toolbar click types are ignored.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                if (type == ToolBarNew.ClickType.TYPE_BACK) {
                    finish();
                }
            }
        });
    }


    /**
     * One handler for every editable row. Nothing runs until a profile has reached updateProfile.
     */
    @OnClick({R.id.nameLayout, R.id.genderLayout, R.id.phoneLayout, R.id.birtdayLayout, R.id.pwdLayout, R.id.emailLayout, R.id.headLayout, R.id.head,
            R.id.googleLayout, R.id.llWithInstruction, R.id.lineLayout})
    public void onViewClicked(View view) {
        if(profileInfo == null) {
            ToastUtils.showToast(this.getLocalizedString(R.string.text_error));
            return;
        }

        switch (view.getId()) {
            case R.id.headLayout:
            case R.id.head:
                // The avatar flow needs storage and camera permission. onComplete opens the
                // image-source dialog: taking a photo stores the camera Uri, and choosing the
                // album starts a gallery pick whose result returns with code 100.
                BaseActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new ListCallback() {
                    @Override
                    public void onSuccess(List<String> deniedPermissions) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_proceed));
                    }

                    @Override
                    public void onComplete() {
                        if (photoDialog == null) {
                            Dialogs.showImageSourceDialog(ProfileNewActivity.this, new Dialogs.ImageSourceCallback() {
                                @Override
                                public void onImageSourceClicked(View v) {
                                    switch (v.getId()) {
                                        case R.id.btnTakePhoto: {
                                            cameraImageUri = ImageUtils.launchCameraForImage(ProfileNewActivity.this);
                                            break;

                                        }
                                        case R.id.btnOpenAlbum: {
                                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(intent, 100);
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                }
                            });
                        } else photoDialog.show();
                    }
                });
                break;
            case R.id.nameLayout:
                // Starts the name editor with the current profile. Its result is handled by the
                // REQUEST_EDIT_PROFILE branch, which also serves the email and password editors.
                Intent intent = new Intent(ProfileNewActivity.this, ChangeNameActivity.class);
                intent.putExtra("ProfileInfo", profileInfo);
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                break;
            case R.id.emailLayout:
                intent = new Intent(ProfileNewActivity.this, EditProfileActivity.class);
                intent.putExtra("ProfileInfo", profileInfo);
                // EditType tells the shared editor what to edit: 0 is email here, and the password
                // row uses 1 or 2.
                intent.putExtra("EditType", 0); //email
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                break;
            case R.id.phoneLayout:
                // Changing the phone needs a login password. An empty password or "0" only shows a
                // message. Otherwise the current phone and code are passed, with AuthBind false.
                if(TextUtils.isEmpty(userInfo.getData().getPassword())
                        || userInfo.getData().getPassword().equals("0")) {
                    Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_login_pwd));
                } else {
                    intent = new Intent(ProfileNewActivity.this, ChangePhoneActivity.class);
                    intent.putExtra("Phone", profileInfo.getData().getPhone());
                    intent.putExtra("Code", profileInfo.getData().getCode());
                    intent.putExtra("AuthBind", false);
                    startActivityForResult(intent, REQUEST_PHONE);
                }
                break;
            case R.id.pwdLayout:
                intent = new Intent(ProfileNewActivity.this, EditProfileActivity.class);
                intent.putExtra("ProfileInfo", profileInfo);
                // The same password test as the phone row picks EditType 2, which sets a first
                // password, or 1, which changes an existing one.
                if(TextUtils.isEmpty(userInfo.getData().getPassword())
                        || userInfo.getData().getPassword().equals("0")) {
                    intent.putExtra("EditType", 2); // thiet lap
                } else {
                    intent.putExtra("EditType", 1); // doi mat khau
                }

                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                break;
            case R.id.birtdayLayout:
                Dialogs.showDatePickerDialog(ProfileNewActivity.this, new Dialogs.StringsCallback() {
                    @Override
                    public void onValueSubmitted(String... values) {
                        // The request carries the new birth value and the sex read fresh from
                        // UserPrefs. The date is kept in pendingBirthday so showResult can show it
                        // once the request succeeds.
                        pendingBirthday = values[0];
                        UserInfo userInfo = UserPrefs.getInstance(ProfileNewActivity.this).getUserInfo();
                        ModProfileRequest request = new ModProfileRequest();
                        request.setBirth(pendingBirthday);
                        request.setSex(userInfo.getData().getSex());
                        profilePresenter.modifyProfile(request);
                        showLoading();
                    }
                });
                break;
            case R.id.genderLayout: {
                // The gender dialog is built once and reshown after that. The request carries only
                // the sex; showResult then refetches the profile, which shows the new value.
                if (genderDialog == null)
                    genderDialog = Dialogs.showGenderDialogNew(ProfileNewActivity.this, new Dialogs.GenderCallback() {
                        @Override
                        public void onGenderSelected(int gender) {
                            ModProfileRequest request = new ModProfileRequest();
                            request.setSex(gender);
                            profilePresenter.modifyProfile(request);
                            showLoading();
                        }
                    });
                else genderDialog.show();
                break;
            }
            case R.id.lineLayout:
                // line
                boolean isAvailableLineApp = AppUtils.isPackageInstalled("jp.naver.line.android", this);
                String channelId = "YOUR_LINE_CHANNEL_ID";

                LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT))
                        .build();

                // Start Line Login
                Intent lineloginIntent;

                if (isAvailableLineApp) {
                    lineloginIntent = LineLoginApi.getLoginIntent(this, channelId, params);
                } else {
                    lineloginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(this, channelId, params);
                }

                startActivityForResult(lineloginIntent, REQUEST_LINE);

                // This is set after the login screen is launched. showResult reads it when the
                // link request answers, to record which account was linked.
                loginProvider = "line";
                break;
            case R.id.googleLayout:
                // The loading dialog is shown before the Google sign-in screen, and
                // onActivityResult hides it when that screen returns.
                showLoading();
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
                loginProvider = "google";
                break;

        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.showError(message);
        loginProvider = ""; // reset
        hideLoading();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Steps run in order. The background thread writes the bitmap to the temp file, reloads it
     * scaled and compresses the file. Then onPostExecute uploads that same path on the main
     * thread. avatarPath is shared between the two steps; it is null when the file could not be
     * written, and then nothing is uploaded.
     */
    class AvatarUploadTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            avatarPath = saveBitmapToTempFile(bitmaps[0]);
            if (avatarPath == null) {
                return null;
            }
            avatarBitmap = ImageUtils.loadScaledBitmap(avatarPath);
            ImageUtils.compressImageToFile(avatarPath);
            return avatarBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (avatarPath != null) {
                profilePresenter.uploadAvatar(avatarPath);
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.text_modify_failure));
            }
            hideLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    /**
     * 图片保存到本地的sd卡中
     *
     * @param bitmap
     * @return
     */
    private String saveBitmapToTempFile(Bitmap bitmap) {
        // Every avatar goes to the same temp.jpg. Any old copy is deleted first, so a failed write
        // cannot upload a previous image. A failed write returns null.
        File dirFile = new File(android.os.Environment.getExternalStorageDirectory(), "charge");
        // If the directory still does not exist, opening the stream throws. The catch below then
        // returns null.
        if (!dirFile.exists()) { //如果不存在
            dirFile.mkdirs();
        }

        File path = new File(dirFile, "temp.jpg");
        if (path.exists()) {
            path.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Written as PNG even though the file is named temp.jpg. PNG is lossless, so the
            // quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideLoading();

        // Album result. The picked Uri is resolved to a file path through the DATA column, and an
        // empty or null cursor returns quietly. The scaled bitmap then goes to AvatarUploadTask,
        // which saves it again to the temp file.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            //将光标移至开头
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return;
            }
            //根据索引值获取图片路径
            avatarBitmap = ImageUtils.loadScaledBitmap(cursor.getString(cursor.getColumnIndex(proj[0])));
            cursor.close();
            new AvatarUploadTask().execute(avatarBitmap);
        } else if (requestCode == 16 && resultCode == RESULT_OK) {
            try {
                // Camera result. The full image is read from the Uri stored when the photo was
                // requested. A read failure is only logged, and no upload starts.
                avatarBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), cameraImageUri);
                new AvatarUploadTask().execute(avatarBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK) {
            // If the editor returned a profile, it is shown directly; otherwise the profile is
            // fetched again. userInfo is reloaded only when it was already non-null.
            ProfileInfo profileInfo = null;
            if (data != null)
                profileInfo = (ProfileInfo) data.getSerializableExtra("ProfileInfo");
            if (userInfo != null)
                userInfo = UserPrefs.getInstance(this).getUserInfo();
            if (profileInfo != null)
                updateProfile(profileInfo);
            else
                profilePresenter.fetchProfile();
        } else if (requestCode == REQUEST_PHONE && resultCode == RESULT_OK) {
            if(data != null) {
                // Patches the current profile with the new code and number so the view updates at
                // once, then fetches the server copy whether or not data came back.
                String phone = data.getStringExtra("Phone");
                String code = data.getStringExtra("Code");
                // changed phone number
                profileInfo.getData().setCode(code);
                profileInfo.getData().setPhone(phone);
                updateProfile(profileInfo);
            }

            profilePresenter.fetchProfile();
        }

        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // handleGoogleSignIn sends the link request or clears the pending provider.
            handleGoogleSignIn(result);
        }

        if (requestCode == REQUEST_LINE) {
            LineLoginResult result =  LineLoginApi.getLoginResultFromIntent(data);

            // Only SUCCESS with a profile sends a link request. Cancel and failure are just
            // logged, and the pending provider is cleared.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    final LineProfile profile = result.getLineProfile();
                    if (null != profile) {
                        // The LINE user ID is sent as the open ID under "line"; the answer reaches
                        // showResult as a BaseResponse.
                        profilePresenter.bindOpenId("line", profile.getUserId());
                        showLoading();
                    } else {
                        loginProvider = ""; // reset
                        ToastUtils.showToast(getLocalizedString(R.string.text_auth_fai));
                    }

                    break;

                case CANCEL:
                    loginProvider = ""; // reset
                    Log.e("ERROR", "LINE Login Canceled by user.");
                    break;

                default:
                    loginProvider = ""; // reset
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
            }
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
    }


    @Override
    public void showResult(Object data) {
        if (data instanceof ProfileInfo) {
            hideLoading();

            UserPrefs userPrefs = UserPrefs.getInstance(this);
            ProfileInfo profileInfo = (ProfileInfo) data;
            userPrefs.saveProfile(profileInfo);
            updateProfile((ProfileInfo) data);
        } else if (data instanceof FileUpdateInfo) {
            FileUpdateInfo fileUpdateInfo = (FileUpdateInfo) data;
            // The uploaded image URL is shown at once, with no prefix or placeholder. It is then
            // stored as the user's head before the profile is fetched again.
            Glide.with(getApplication())
                    .load(fileUpdateInfo.getData().getImg())
                    .into(head);

            UserInfo.DataBean userInfoData = userInfo.getData();
            userInfoData.setHead(fileUpdateInfo.getData().getImg());
            userInfo.setData(userInfoData);
            UserPrefs.getInstance(this).saveUserInfo(userInfo);
            profilePresenter.fetchProfile();

        } else if (data instanceof BaseResponse) {
            ProfileInfo.DataBean dataBean = profileInfo.getData();
            if (pendingBirthday != null) {
                // The same millisecond string feeds both the stored birth value and the yyyy-MM-dd
                // label. For example, "946684800000" is saved as 946684800000L.
                dataBean.setBirth(Long.parseLong(pendingBirthday));
                String birthday = DateUtil.formatDate(new Date(Long.parseLong(pendingBirthday)), "yyyy-MM-dd");
                this.birthday.setText(birthday);
                pendingBirthday = null;
            }

            // cap nhat google, line neu co
            if (loginProvider.equals("google")) {
                userInfo.getData().setGoogle("google");
                loginProvider = ""; // reset
            } else if (loginProvider.equals("facebook")) {
                userInfo.getData().setFacebook("facebook");
                loginProvider = ""; //reset
            } else if (loginProvider.equals("line")) {
                userInfo.getData().setLine("line");
                loginProvider = ""; //reset
            }

            UserPrefs.getInstance(this).saveUserInfo(userInfo);


            refreshLinkButtons();
            // The loading dialog shown here is hidden when the fetched ProfileInfo arrives in
            // showResult.
            profilePresenter.fetchProfile();
            showLoading();

        }
    }

    @Override
    public String getSignTimestamp(int type) {
        // Returns null; this screen supplies no sign timestamp.
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * The first call creates the dialog through Dialogs.showProgressDialog and keeps it. Later
     * calls show that same dialog again.
     */
    private void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
        else
            loadingDialog = Dialogs.showProgressDialog(this);
    }

    /**
     * 更新个人资料显示
     */
    private void updateProfile(ProfileInfo profileInfo) {
        // The profile is stored before the uid check, so clicks are unblocked even when the uid
        // differs from the cached user's. In that case the views are left unchanged.
        this.profileInfo = profileInfo;
        if (userInfo != null && this.profileInfo.getData().getUid() == userInfo.getData().getUid()) { //加载用户头像
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_profile_head);
            requestOptions.error(R.drawable.ic_profile_head);
            String url = this.profileInfo.getData().getHead();
            if (!url.startsWith("http"))
                url = "https://server.example/" + url;

            Glide.with(getApplication())
                    .applyDefaultRequestOptions(requestOptions)
                    .load(url)
                    .into(head);

            username.setText(this.profileInfo.getData().getName());
            gender.setText(this.profileInfo.getData().getSex() == 0 ? maleLabel : femaleLabel);

            // A non-empty phone is also copied into the cached user, so the phone row's password
            // check and other screens see the new number.
            if(TextUtils.isEmpty(this.profileInfo.getData().getPhone())) {
                phone.setText(getLocalizedString(R.string.text_not_set));
            } else {
                phone.setText(this.profileInfo.getData().getCode() + this.profileInfo.getData().getPhone());

                UserInfo.DataBean data = userInfo.getData();
                data.setPhone(this.profileInfo.getData().getPhone());
                userInfo.setData(data);
                UserPrefs.getInstance(this).saveUserInfo(userInfo);
            }

            if(TextUtils.isEmpty(this.profileInfo.getData().getBirthday())) {
                birthday.setText(getLocalizedString(R.string.text_not_set));
            } else {
                birthday.setText(this.profileInfo.getData().getBirthday());
            }

            if(TextUtils.isEmpty(userInfo.getData().getPassword()) || userInfo.getData().getPassword().equals("0")) {
                pwd.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                pwd.setText(getLocalizedString(R.string.text_not_set));
            } else {
                pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwd.setText("*******");
            }

            if(TextUtils.isEmpty(this.profileInfo.getData().getEmail())) {
                email.setText(getLocalizedString(R.string.text_not_set));
            } else {
                email.setText(this.profileInfo.getData().getEmail());
            }

            // The badge is made visible first, and hidden again for any type other than 1, 2 or 3.
            vipImage.setVisibility(View.VISIBLE);
            if (this.profileInfo.getData().getVipType() == 1) {
                Glide.with(this)
                        .load(R.drawable.ic_profile_king_blue)
                        .into(vipImage);
            } else if (this.profileInfo.getData().getVipType() == 2) {
                Glide.with(this)
                        .load(R.drawable.ic_left_king)
                        .into(vipImage);
            } else if (this.profileInfo.getData().getVipType() == 3) {
                Glide.with(this)
                        .load(R.drawable.ic_month)
                        .into(vipImage);
            } else {
                vipImage.setVisibility(View.GONE);
            }


            // syncUserInfo is called after every profile shown here, so the stored user follows
            // the server profile.
            syncUserInfo();

        }
    }

    private void syncUserInfo() {
        // Reads a fresh UserInfo from UserPrefs rather than using the field. It copies head,
        // phone, name, sex and code from the current profile, then saves.
        UserInfo userInfo = UserPrefs.getInstance(ProfileNewActivity.this).getUserInfo();
        if (userInfo != null && userInfo.getData() != null) {
            userInfo.getData().setHead(profileInfo.getData().getHead());
            userInfo.getData().setPhone(profileInfo.getData().getPhone());
            userInfo.getData().setName(profileInfo.getData().getName());
            userInfo.getData().setSex(profileInfo.getData().getSex());
            userInfo.getData().setCode(profileInfo.getData().getCode());

            UserPrefs.getInstance(ProfileNewActivity.this).saveUserInfo(userInfo);
        }
    }



    /**
     * A non-empty Google or LINE value in the stored user means that account is linked. A linked
     * row is shown selected and made non-clickable so it cannot be linked again; an unlinked row
     * is clickable.
     */
    private void refreshLinkButtons() {
        UserInfo userInfo = UserPrefs.getInstance(ProfileNewActivity.this).getUserInfo();
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getData().getGoogle())) {
            googleText.setText(getLocalizedString(R.string.profile_google_linked));
            googleLayout.setSelected(true);
            googleLayout.setClickable(false);
        } else {
            googleText.setText(getLocalizedString(R.string.profile_google));
            googleLayout.setSelected(false);
            googleLayout.setClickable(true);
        }

        if(userInfo != null && !TextUtils.isEmpty(userInfo.getData().getLine())) {
            lineText.setText(getLocalizedString(R.string.profile_line_linked));
            lineLayout.setSelected(true);
            lineLayout.setClickable(false);
        } else {
            lineText.setText(getLocalizedString(R.string.profile_line));
            lineLayout.setSelected(false);
            lineLayout.setClickable(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client exists only after initListeners has built it, so the null check covers an
        // earlier start.
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // kill google signin
        super.onStop();
        // Disconnects only a connected client; onStart connects it again when the screen returns.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * A successful sign-in with an account sends the link request with the Google account ID. An
     * unsuccessful result or a missing account clears the pending provider and shows the
     * auth-failure toast.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();

            if (acct != null) {
                profilePresenter.bindOpenId("google", acct.getId());
                showLoading();
            } else {
                loginProvider = ""; // reset
                ToastUtils.showToast(getLocalizedString(R.string.text_auth_fai));
            }
        } else {
            loginProvider = ""; // reset
            ToastUtils.showToast(getLocalizedString(R.string.text_auth_fai));
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses any open dialog so none outlives the activity. Clearing the references makes
        // the gender dialog be rebuilt if it is needed again.
        super.onDestroy();
        if (genderDialog != null) {
            genderDialog.dismiss();
            genderDialog = null;
        }
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }

        hideLoading();

    }


}
