/*
 * Shows the signed-in user's profile (avatar, name, gender, phone, birth date, amount, password
 * state, email, VIP badge and linked accounts) and lets each field be edited through dialogs.
 * initListeners reads the cached UserInfo, attaches a ProfilePresenter, starts fetchProfile and
 * renders the cached profile while the request runs. Each edit stores its new value in a pending
 * field, calls the presenter and shows the shared loading dialog. The presenter answers through
 * showResult: a ProfileInfo repaints the screen, a FileUpdateInfo confirms a new avatar, and a
 * BaseResponse applies and clears the pending values before fetching the profile again. Avatar
 * changes go from the image source dialog through onActivityResult and SaveBitmapTask to
 * uploadAvatar, and Google linking goes from the sign-in intent through handleGoogleResult to
 * bindOpenId.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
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
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ImageUtils;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.http.request.ModProfileRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.widget.ToolBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view through SettingDataView, so showResult, showError and hideLoading
 * are the return path for every request started here, and as the Google API client's connection
 * listener.
 */
@Deprecated
public class ProfileActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SettingDataView {


    /**
     * Avatar, loaded with Glide from the profile's head path in bindProfile and showResult, and
     * from the uploaded image URL after an avatar change.
     */
    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.editHead)
    ImageView editHead;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.editUsername)
    ImageView editUsername;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.editGender)
    ImageView editGender;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.editPhone)
    ImageView editPhone;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.editBirth)
    ImageView editBirth;
    /**
     * Shows the amount prefixed with "￥ " when it comes from a profile, and the raw entered text
     * after a BaseResponse confirms setPayAmount.
     */
    @BindView(R.id.free)
    TextView free;
    @BindView(R.id.editFree)
    ImageView editFree;
    @BindView(R.id.payment)
    TextView payment;
    @BindView(R.id.editPayment)
    ImageView editPayment;

    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.vipImage)
    ImageView vipImage;
    /**
     * Shows either the not-set label or a fixed mask, never the stored password itself.
     */
    @BindView(R.id.password)
    TextView password;
    @BindView(R.id.editPassword)
    ImageView editPassword;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.editEmail)
    ImageView editEmail;
    @BindView(R.id.paycode)
    TextView paycode;
    @BindView(R.id.editPaycode)
    ImageView editPaycode;

    /**
     * Clickable only while no Facebook link is stored; refreshLinkState switches it.
     */
    @BindView(R.id.llWithFaceBook)
    LinearLayout llWithFaceBook;

    /**
     * Clickable only while no Google link is stored; a click starts Google sign-in.
     */
    @BindView(R.id.llWithGoogle)
    LinearLayout llWithGoogle;

    @BindView(R.id.llWithInstruction)
    LinearLayout llWithInstruction;
    @BindView(R.id.facebookText)
    TextView facebookText;

    @BindView(R.id.googleText)
    TextView googleText;

    @BindView(R.id.infoImage)
    ImageView infoImage;

    // Values sent to the server, shown once the server confirms the change
    private String pendingName = null;
    /**
     * -1 means no gender change is waiting; 0 and other values are the sex sent to the server.
     */
    private int pendingSex = -1;
    private String pendingPhone = null;
    private String pendingBirth = null;
    private String pendingAmount = null;
    private String pendingPayment=null;
    private String pendingEmail=null;

    /**
     * Cached user read from UserPrefs in initListeners; when null, bindProfile draws nothing and
     * showResult skips rendering a fetched profile.
     */
    private UserInfo userInfo;

    private ProfilePresenter profilePresenter;

    private String maleLabel;
    private String femaleLabel;

    private Dialog passwordDialog;

    /**
     * Set only in showResult when a ProfileInfo arrives; onViewClicked refuses every click while
     * it is null, and the BaseResponse branch reads its data.
     */
    private ProfileInfo profileInfo;

    /**
     * Set when the take-photo choice launches the camera, and read back when request code 16
     * returns.
     */
    private Uri cameraImageUri;
    /**
     * Request code for the Google sign-in activity, matched in onActivityResult.
     */
    private static int googleSignInRequestCode = 10001;
    private GoogleApiClient googleApiClient;

    /**
     * Created on the first showLoading and reused afterwards, so a single progress dialog covers
     * every request.
     */
    private Dialog loadingDialog;


    /**
     * "google" while a Google link started here is waiting for the server, "" otherwise; the
     * BaseResponse branch consumes it and marks the account as linked.
     */
    private String loginProvider = "";




    Dialog dialog = null;
    /**
     * Last decoded image; onActivityResult assigns it before starting SaveBitmapTask, and the task
     * replaces it with the rescaled copy.
     */
    Bitmap bitmap;
    /**
     * Path of the saved temp file, written by SaveBitmapTask in the background and read in
     * uploadImage on the main thread; null means saving failed.
     */
    String photoPath;



    /**
     * No presenter comes from the base class; ProfilePresenter is created and attached by hand in
     * initListeners.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public String getSignTimestamp(int type) {
        return null;
    }

    @Override
    protected void initData() {
        // Sets up the toolbar title and makes its back button finish the activity.
        super.initData();

        toolBar.setTitle(getLocalizedString(R.string.title_profile));
        toolBar.setBackVisible(true);
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

    }

    @Override
    protected void initListeners() {
        // The gender labels must exist before bindProfile and showResult, which both choose
        // between them.
        maleLabel = getLocalizedString(R.string.text_male);
        femaleLabel = getLocalizedString(R.string.text_female);

        // Read before any request starts, so showResult can compare the fetched uid with it.
        userInfo = UserPrefs.getInstance(this).getUserInfo();

        profilePresenter = new ProfilePresenter(this);
        // The view is attached before fetchProfile so the answer has somewhere to go.
        profilePresenter.attachView(this);
        // The loading dialog stays up until showResult or showError dismisses it.
        profilePresenter.fetchProfile();
        showLoading();

        // requestId is needed because handleGoogleResult sends the account id to the server as the
        // token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

        // enableAutoManage ties the client to this activity's lifecycle; onStart and onStop also
        // connect and disconnect it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        super.initListeners();
        // Draws the cached profile straight away so the screen is filled while fetchProfile is
        // still running.
        bindProfile();
    }

    /**
     * Renders the profile cached in UserPrefs. The local profileInfo shadows the field, so the
     * field stays null and clicks stay blocked until the server profile arrives in showResult.
     */
    private void bindProfile() {
        if (userInfo == null) {
            return;
        }
        ProfileInfo profileInfo = UserPrefs.getInstance(this).getProfile();

        if (profileInfo == null || profileInfo.getData() == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);

        String imageUrl = profileInfo.getData().getHead();
        // A head path that does not start with "http" is treated as relative and put after the
        // fixed API base; any http or https URL is used as is.
        if (!imageUrl.startsWith("http")) {
            imageUrl = "https://api.service.example/" + imageUrl;
        }

        Glide.with(getApplication()).applyDefaultRequestOptions(requestOptions).load(imageUrl).
                into(head);
        username.setText(profileInfo.getData().getName());
        // Sex 0 shows the male label; any other value shows the female label.
        gender.setText(profileInfo.getData().getSex() == 0 ? maleLabel : femaleLabel);
        // Country code and number are joined with nothing between them, so code "86" and phone
        // "1380000" show as "861380000".
        phone.setText(userInfo.getData().getCode() + userInfo.getData().getPhone());

        DateUtil.formatTimestamp(profileInfo.getData().getBirth(),"yyyy-MM-dd");
        // The birthday string from the cached profile is shown exactly as stored.
        birth.setText(profileInfo.getData().getBirthday());
        free.setText("￥ " + profileInfo.getData().getAmount());

        // A stored password of "0" is treated as not set, the same as in showResult.
        if (userInfo.getData() !=null && "0".equals(userInfo.getData().getPassword()) ) {
            // The not-set label is shown as plain text rather than as a password field.
            password.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            password.setText(getLocalizedString(R.string.text_not_set));

        }else{
            // A set password is only shown as a fixed row of seven stars.
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setText("*******");
        }

        // vipType 1, 2 and 3 pick an icon. Any other value hides vipImage, until showResult
        // shows a profile with an icon.
        if (profileInfo.getData().getVipType()==1) {
            Glide.with(this).load(R.drawable.ic_profile_king_blue).into(vipImage);
        } else if (profileInfo.getData().getVipType()==2) {
            Glide.with(this).load(R.drawable.ic_left_king).into(vipImage);
        } else if (profileInfo.getData().getVipType()==3) {
            Glide.with(this).load(R.drawable.ic_month).into(vipImage);
        }else {
            // Hidden for any vipType other than 1, 2 or 3.
            vipImage.setVisibility(View.GONE);
        }

        // A null or empty email shows the not-set label.
        if (TextUtils.isEmpty(profileInfo.getData().getEmail())) {

            email.setText(getLocalizedString(R.string.text_not_set));
        } else {

            email.setText(profileInfo.getData().getEmail());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the link rows follow whatever UserInfo was last saved,
        // including changes made while another screen was in front.
        refreshLinkState();
    }




    /**
     * One handler for every edit control. Each branch opens a dialog and sends the request only
     * from the dialog's callback, so nothing reaches the server until the user submits.
     */
    @OnClick({R.id.editHead, R.id.editUsername, R.id.editGender, R.id.editPhone, R.id.editBirth, R.id.editFree, R.id.editPayment, R.id.editPaycode,R.id.editPassword,R.id.editEmail,R.id.llWithFaceBook,R.id.llWithGoogle,R.id.llWithInstruction,R.id.infoImage})
    public void onViewClicked(View view) {
        // profileInfo is only assigned when a server profile arrives in showResult. Until
        // then every click handled here only shows an error.
        if (profileInfo == null) {
            ToastUtils.showToast(getLocalizedString(R.string.text_error));
            return;
        }

        switch (view.getId()) {
            case R.id.llWithGoogle:
                // loginProvider is set as the sign-in activity starts; handleGoogleResult resets
                // it when sign-in fails, and the BaseResponse branch resets it once the link is
                // accepted.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, googleSignInRequestCode);
                loginProvider = "google";
                break;
            case R.id.editHead:
                // Storage and camera permissions are requested first; the image source dialog is
                // opened from onComplete, while onSuccess only shows a toast.
                BaseActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new ListCallback() {
                    @Override
                    public void onSuccess(List<String> permissionsList) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_proceed));
                    }

                    @Override
                    public void onComplete() {
                        Dialogs.showImageSourceDialog(ProfileActivity.this, new Dialogs.ImageSourceCallback() {
                            @Override
                            public void onImageSourceClicked(View view) {
                                switch (view.getId()) {
                                    case R.id.btnOpenAlbum:
                                        // The picked image comes back in onActivityResult under
                                        // request code 100.
                                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(openAlbumIntent, 100);
                                        break;
                                    case R.id.btnTakePhoto:
                                        // Keeps the Uri the camera writes to, because the camera
                                        // result intent is not read for the image.
                                        cameraImageUri = ImageUtils.launchCameraForImage(ProfileActivity.this);
                                        break;
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.editUsername:
                Dialogs.showEditUsernameDialog(this, new Dialogs.UsernameCallback() {
                    @Override
                    public void onUsernameSaved(String username) {
                        // An empty name is refused with a toast and no request is sent.
                        if (!TextUtils.isEmpty(username)) {
                            pendingName = username;
                            ModProfileRequest modProfileRequest = new ModProfileRequest();
                            modProfileRequest.setName(pendingName);
                            profilePresenter.modifyProfile(modProfileRequest);
                            showLoading();
                        } else {
                            ToastUtils.showToast(getLocalizedString(R.string.text_username_empty));
                        }
                    }
                });
                break;
            case R.id.editGender:

                Dialogs.showEditGenderDialog(ProfileActivity.this, new Dialogs.GenderCallback() {
                    @Override
                    public void onGenderSelected(int sex) {
                        // Any sex chosen in the dialog is stored as pending and sent unchanged.
                        pendingSex = sex;

                        ModProfileRequest modProfileRequest = new ModProfileRequest();
                        modProfileRequest.setSex(sex);

                        profilePresenter.modifyProfile(modProfileRequest);
                        showLoading();
                    }
                });

                break;


            case R.id.editPassword:
                // The password dialog takes two callbacks: one submits the new password with its
                // check value, the other handles the SMS code and the reset.
                passwordDialog = Dialogs.showEditPasswordStep1Dialog(ProfileActivity.this, new Dialogs.PasswordCallback() {
                    @Override
                    public void onPasswordSubmitted(String password, String check) {
                        profilePresenter.changePassword(password, check);
                        showLoading();
                    }
                }, new Dialogs.PhoneCallback() {
                    @Override
                    public void onSendCode(String phone) {
                        // This screen sends verification type "3" here and "4" from the phone
                        // dialog.
                        String type="3";
                        // The code goes to the stored number, not to the phone passed in; for
                        // example, stored code "86" and phone "1380000" send "861380000".
                        String phone2 =UserPrefs.getInstance(ProfileActivity.this).getUserInfo().getData().getPhone();

                        String code =UserPrefs.getInstance(ProfileActivity.this).getUserInfo().getData().getCode();
                        phone2=code+phone2;
                        profilePresenter.requestVerificationCode(phone2, type);
                        showLoading();
                    }

                    @Override
                    public void onPhoneChangeSubmitted(String code, String password, String... phone) {
                        String countryCode =UserPrefs.getInstance(ProfileActivity.this).getUserInfo().getData().getCode();
                        String phone2 = UserPrefs.getInstance(ProfileActivity.this).getUserInfo().getData().getPhone();
                        // The reset uses the stored number and country code, with phone[0] from
                        // the dialog as the extra argument.
                        profilePresenter.resetPassword(password, phone2, phone[0], countryCode);
                        showLoading();
                    }
                });

                break;
            case R.id.editEmail:

                Dialogs.showEditEmailDialog(ProfileActivity.this, new Dialogs.StringsCallback() {
                    @Override
                    public void onValueSubmitted(String... email) {
                        ModProfileRequest modProfileRequest = new ModProfileRequest();
                        // Only the first submitted value is sent as the email, together with the
                        // profile's current sex.
                        modProfileRequest.setEmail(email[0]);
                        modProfileRequest.setSex(profileInfo.getData().getSex());

                        profilePresenter.modifyProfile(modProfileRequest);
                        pendingEmail=email[0];
                        showLoading();
                    }
                });

                break;

            case R.id.editPhone:

                // A password that is null, empty or "0" counts as not set and shows a message, but
                // the phone dialog still opens right after it in every case.
                if ((userInfo.getData().getPassword() == null || "".equals(userInfo.getData().getPassword())) || userInfo.getData().getPassword().equals("0")) {
                    Dialogs.showMessageDialog(ProfileActivity.this,getLocalizedString(R.string.text_login_pwd));
                }
                Dialogs.showEditPhoneDialog(ProfileActivity.this, new Dialogs.PhoneCallback() {
                    @Override
                    public void onSendCode(String phone) {
                        String type="4";
                        // Unlike the password dialog, the code is sent to the phone as typed, with
                        // type "4".
                        profilePresenter.requestVerificationCode(phone, type);
                        showLoading();
                    }

                    @Override
                    public void onPhoneChangeSubmitted(String code, String password, String... phone) {
                        // The dialog hands over the phone, the SMS code, the password and the
                        // country code, in that order, so code holds the new phone. It becomes the
                        // pending phone that is shown once the server accepts the change.
                        pendingPhone=code;
                        // bindPhone receives phone[1], code, phone[0] and password; by the
                        // dialog's order these are the country code, the new phone, the password
                        // and the SMS code.
                        profilePresenter.bindPhone(phone[1],code,phone[0], password);
                        showLoading();
                    }
                });


                break;
            case R.id.editBirth:
                Dialogs.showEditBirthDialog(this, new Dialogs.StringsCallback() {
                    @Override
                    public void onValueSubmitted(String... text) {
                        // text[0] must be a decimal count of milliseconds, because the
                        // BaseResponse branch turns it back into a date with Long.parseLong.
                        pendingBirth = text[0];
                        UserInfo userInfo =UserPrefs.getInstance(ProfileActivity.this).getUserInfo();
                        ModProfileRequest modProfileRequest=new ModProfileRequest();
                        modProfileRequest.setBirth(pendingBirth);
                        // The sex sent with the birth date comes from the stored UserInfo, while
                        // the email branch takes it from the fetched profile.
                        modProfileRequest.setSex(userInfo.getData().getSex());
                        profilePresenter.modifyProfile(modProfileRequest);
                        showLoading();
                    }
                });
                break;
            case R.id.editFree:
                Dialogs.showEditFreeDialog(ProfileActivity.this, new Dialogs.StringsCallback() {
                    @Override
                    public void onValueSubmitted(String... text) {
                        pendingAmount = text[0];
                        // text[0] must be a whole decimal number within int range; anything else
                        // is refused here and nothing is sent.
                        try {
                            // For example "12" is sent as 12, while "12.5", "abc" or a value above
                            // Integer.MAX_VALUE go to the catch and nothing is sent.
                            profilePresenter.setPayAmount(Integer.parseInt(pendingAmount));
                        } catch (NumberFormatException e) {
                            pendingAmount = null;
                            ToastUtils.showToast(getLocalizedString(R.string.text_num_error));
                            return;
                        }
                        // The loading dialog is only shown once a request has actually gone out.
                        showLoading();
                    }
                });
                break;
            // The payment and paycode controls are bound to this handler but do nothing.
            case R.id.editPayment:
                break;
            case R.id.editPaycode:
                break;
            case R.id.infoImage:
                // Shows a fixed explanatory message; this needs no server data, but it is still
                // blocked until profileInfo is set.
                Dialogs.showMessageDialog(this,getLocalizedString(R.string.text_profile_info));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Reads the file path from the DATA column; a null or empty cursor ends here without
            // any upload.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imgPath = cursor.getString(columnIndex);
            cursor.close();
            // The image is downscaled before it is handed to SaveBitmapTask.
            bitmap = ImageUtils.loadScaledBitmap(imgPath);

            new SaveBitmapTask().execute(bitmap);

        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            try {
                // Reads the full image from the Uri the camera wrote to; an IOException only
                // prints its stack trace, so no upload starts.
                bitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), cameraImageUri);
                new SaveBitmapTask().execute(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Checked for any result code, so a cancelled sign-in also reaches handleGoogleResult and
        // ends in the failure toast.
        if (requestCode == googleSignInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleResult(result);
        }

    }

    @Override
    public void hideLoading() {

        // Dismisses the dialog only if it exists and is currently showing, so extra calls do
        // nothing.
        dismissLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        // The server message is shown as a toast and any pending value stays set until a later
        // BaseResponse applies it.
        ToastUtils.showToast(msg);
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * The first call creates the progress dialog through Dialogs; later calls show the same
     * instance again.
     */
    private void showLoading() {
        if (null != loadingDialog) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    /**
     * Dispatches on the result type: a ProfileInfo repaints every field, a FileUpdateInfo stores
     * the new avatar and fetches the profile again, and a BaseResponse applies the pending edits.
     */
    @Override
    public void showResult(Object object) {
        if (object instanceof ProfileInfo) {

            // Assigned before the uid check, so onViewClicked accepts clicks once any profile
            // arrives, even one that is not drawn.
            profileInfo = (ProfileInfo) object;
            // A profile for another uid, or no cached user, only closes the loading dialog;
            // nothing on screen changes.
            if (userInfo == null || profileInfo.getData().getUid() != userInfo.getData().getUid()) {
                dismissLoadingDialog();
                return;
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);

            String imageUrl = profileInfo.getData().getHead();
            if (!imageUrl.startsWith("http")) {

                imageUrl = "https://api.service.example/" + imageUrl;
            }

            Glide.with(getApplication()).applyDefaultRequestOptions(requestOptions).load(imageUrl).into(head);
            username.setText(profileInfo.getData().getName());
            gender.setText(profileInfo.getData().getSex() == 0 ? maleLabel : femaleLabel);

            // A non-empty phone from the server is also written into the stored UserInfo, which
            // keeps the phone dialogs' stored-number lookups current.
            if (TextUtils.isEmpty(profileInfo.getData().getPhone())) {

                phone.setText(getLocalizedString(R.string.text_not_set));
            } else {

                phone.setText(profileInfo.getData().getCode()+profileInfo.getData().getPhone());
                UserInfo.DataBean dataBean = userInfo.getData();
                dataBean.setPhone(profileInfo.getData().getPhone());
                userInfo.setData(dataBean);
                UserPrefs.getInstance(this).saveUserInfo(userInfo);
            }

            profileInfo.getData().getBirth();
            if (TextUtils.isEmpty(profileInfo.getData().getBirthday())) {
                birth.setText(getLocalizedString(R.string.text_not_set));
            } else {

                birth.setText(profileInfo.getData().getBirthday());
            }
            free.setText("￥ " + profileInfo.getData().getAmount());

            // The password state comes from the cached UserInfo, because the profile response is
            // not read for it; null, empty and "0" all count as not set.
            if (TextUtils.isEmpty(userInfo.getData().getPassword()) || userInfo.getData().getPassword().equals("0")) {

                password.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                password.setText(getLocalizedString(R.string.text_not_set));

            } else {

                password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.setText("*******");
            }

            if (TextUtils.isEmpty(profileInfo.getData().getEmail())) {

                email.setText(getLocalizedString(R.string.text_not_set));
            } else {

            email.setText(profileInfo.getData().getEmail());
            }

            // Made visible first, because bindProfile or an earlier result may have hidden it.
            vipImage.setVisibility(View.VISIBLE);
            if (profileInfo.getData().getVipType()==1) {
                Glide.with(this).load(R.drawable.ic_profile_king_blue).into(vipImage);
            } else if (profileInfo.getData().getVipType()==2) {
                Glide.with(this).load(R.drawable.ic_left_king).into(vipImage);
            } else if (profileInfo.getData().getVipType()==3) {
                Glide.with(this).load(R.drawable.ic_month).into(vipImage);
            }else {
                vipImage.setVisibility(View.GONE);
            }


             // Reads UserPrefs again, which already holds the phone saved just above, and stores
             // the profile's head path in that copy.
             UserInfo userInfo  = UserPrefs.getInstance(this).getUserInfo();
            if (userInfo !=null && userInfo.getData() !=null) {
                userInfo.getData().setHead(profileInfo.getData().getHead());
                UserPrefs.getInstance(this).saveUserInfo(userInfo);
            }
            dismissLoadingDialog();

        } else if (object instanceof FileUpdateInfo) {//头像修改成功
           // The uploaded image URL is loaded as given, without the base prefix used for relative
           // head paths.
           FileUpdateInfo fileUpdateInfo = (FileUpdateInfo) object;
           Glide.with(getApplication()).load(fileUpdateInfo.getData().getImg()).into(head);
            UserInfo.DataBean dataBean = userInfo.getData();
            dataBean.setHead(fileUpdateInfo.getData().getImg());
            userInfo.setData(dataBean);
            UserPrefs.getInstance(this).saveUserInfo(userInfo);
            // Fetching the profile again makes the ProfileInfo branch repaint the rest of the
            // screen.
            profilePresenter.fetchProfile();

        }  else if (object instanceof BaseResponse) {

            // A change was accepted: apply whichever pending value was sent
            ProfileInfo.DataBean dataBean = profileInfo.getData();

            if (pendingName != null) {
                dataBean.setName(pendingName);

                UserInfo.DataBean userData = userInfo.getData();
                userData.setName(pendingName);
                userInfo.setData(userData);
                username.setText(pendingName);
                // Each pending value is cleared once applied, so a later BaseResponse for a
                // different edit does not apply it again.
                pendingName = null;
            }

            if (pendingSex != -1) {
                dataBean.setSex(pendingSex);
                gender.setText(pendingSex == 0 ? maleLabel : femaleLabel);
                UserInfo.DataBean userData = userInfo.getData();
                userData.setSex(pendingSex);
                userInfo.setData(userData);
                pendingSex = -1;
            }

            if (pendingPhone != null) {
                UserInfo.DataBean userData = userInfo.getData();
                userData.setPhone(pendingPhone);
                userInfo.setData(userData);
                // The stored country code is put in front of the phone for display.
                phone.setText(userInfo.getData().getCode()+pendingPhone);
                pendingPhone = null;
            }

            if (pendingBirth != null) {
                // A pendingBirth that is not a decimal long makes Long.parseLong throw here.
                dataBean.setBirth(Long.parseLong(pendingBirth));
                String dateFormat = "yyyy-MM-dd";
                String birthday = DateUtil.formatDate(new Date(Long.parseLong(pendingBirth)), dateFormat);
                birth.setText(birthday);
                pendingBirth = null;
            }

            if (pendingAmount != null) {

                // Shows the entered text as is, without the "￥ " prefix that a fetched profile
                // gets.
                free.setText(pendingAmount);
                pendingAmount = null;
            }

            if (pendingPayment != null) {

                payment.setText(pendingPayment);
                pendingPayment = null;
            }

            if (pendingEmail != null) {

                email.setText(pendingEmail);
                pendingEmail = null;
            }

            if(loginProvider.equals("google")) {
                // Marks the link on the cached user; refreshLinkState then shows the Google row as
                // linked once this is saved.
                userInfo.getData().setGoogle("google");
                loginProvider = "";
            } else if (loginProvider.equals("facebook")) {
                userInfo.getData().setFacebook("facebook");
                loginProvider = "";
            }
            // A full fetch follows every accepted change, so the screen ends on the server's
            // values.
            profilePresenter.fetchProfile();
            showLoading();
            // Must be saved before refreshLinkState, because that method reads UserPrefs rather
            // than the field.
            UserPrefs.getInstance(this).saveUserInfo(userInfo);
            refreshLinkState();
        }

        // Runs for every result type, including objects that match no branch.
        dismissLoadingDialog();
    }

    /**
     * Reads the saved UserInfo rather than the field. A non-empty provider value marks that
     * account as linked and makes its row unclickable; the Facebook row toggles focusable, and the
     * Google row toggles selected.
     */
    private void refreshLinkState() {

        UserInfo userInfo = UserPrefs.getInstance(this).getUserInfo();

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getData().getFacebook())) {

            facebookText.setText(getLocalizedString(R.string.profile_facebook_linked));
            llWithFaceBook.setFocusable(true);
            llWithFaceBook.setClickable(false);

        } else {

            facebookText.setText(getLocalizedString(R.string.profile_facebook));
            llWithFaceBook.setFocusable(false);
            llWithFaceBook.setClickable(true);
        }

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getData().getGoogle())) {
            googleText.setText(getLocalizedString(R.string.profile_google_linked));
            llWithGoogle.setSelected(true);
            llWithGoogle.setClickable(false);

        } else {

            googleText.setText(getLocalizedString(R.string.profile_google));
            llWithGoogle.setSelected(false);
            llWithGoogle.setClickable(true);
        }
    }

    /**
     * Only a present account token is sent to the server, through bindOpenId with "google". Every
     * other outcome shows the same auth-failed toast and clears the pending provider.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            if (googleSignInAccount != null) {
                // The account id, requested through requestId in initListeners, is what is sent as
                // the token.
                String token = googleSignInAccount.getId();
                profilePresenter.bindOpenId("google", token);
                showLoading();
            } else {
                loginProvider = "";
                ToastUtils.showToast(getLocalizedString(R.string.text_auth_fai));
            }
        } else {
            loginProvider = "";
            ToastUtils.showToast(getLocalizedString(R.string.text_auth_fai));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards against onStart running before initListeners has built the client.
        if (googleApiClient != null) {

            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a connected client, so stopping before a connection completes is a
        // no-op.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * The connection callbacks have no effect; sign-in only uses the client to build its intent.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    /**
     * Runs on a background thread between onPreExecute and onPostExecute, which both run on the
     * main thread: it shows loading, saves and compresses the image, then starts the upload. The
     * outcome is reported in photoPath, not in the returned bitmap.
     */
    class SaveBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

        }

        @Override
        protected Bitmap doInBackground(Bitmap ... strings) {


            // strings[0] is the single bitmap passed to execute; a failed save returns early with
            // photoPath null.
            photoPath = saveBitmap(strings[0]);
            if (photoPath == null) {
                return null;
            }

            // Reloads a downscaled copy from the saved file and then compresses that file in
            // place, so the upload reads the compressed file.
            bitmap = ImageUtils.loadScaledBitmap(photoPath);

            ImageUtils.compressImageToFile(photoPath);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            // Delegates to uploadImage, which depends on photoPath rather than on the bitmap it
            // receives.
            uploadImage(s);
        }


        protected void uploadImage(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // With no saved path the user sees a failure toast; otherwise the new avatar comes
            // back through showResult as a FileUpdateInfo.
            if (photoPath != null) {
                profilePresenter.uploadAvatar(photoPath);
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.text_modify_failure));
            }
            // The dialog is closed once the upload has started; the upload's own result is handled
            // separately in showResult.
            dismissLoadingDialog();
        }
    }

    /**
     * Always writes the same temp.jpg, deleting any earlier copy first. Returns null when writing
     * fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        // The directory is created on first use, together with any missing parents.
        File f = new File("/sdcard/charge/");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, "temp.jpg");
        if (file.exists()) {
            // An earlier temp.jpg is deleted first, so each save starts from an empty file.
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Encodes the bitmap as PNG into the file; any exception from opening, writing,
            // flushing or closing makes the method return null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }



}
