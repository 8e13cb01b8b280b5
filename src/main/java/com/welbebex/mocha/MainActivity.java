/*
 * Runs the home screen of a rental app: a Google map centred on the device, with one marker per
 * outlet that the home presenter returns for the camera target, a left drawer of account pages,
 * and a panel for a borrow order in progress. Replies from the home, wallet and profile presenters
 * all arrive in showResult, which branches on the response class. Location is shared through
 * App.lastLocation and App.lastLatLng, written by a platform GPS listener, the fused provider and
 * the camera-idle listener. While an order is in use, OrderTicker advances the panel each second
 * and OrderStatusTask re-queries the order every ten seconds.
 */
package com.welbebex.mocha;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.welbebex.mocha.adapter.BannerAdapter;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.home.presenter.HomePresenter;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeListView;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.language.LanguageNotifier;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.pro.mine.view.impl.SettingDataView;
import com.welbebex.mocha.util.AnalyticsHelper;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.DistanceCalculator;
import com.welbebex.mocha.util.MapNavigator;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.util.ViewPressAnimator;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BannerResponse;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.entity.HasBankInfo;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.entity.NewsReadStatusInfo;
import com.welbebex.mocha.pro.entity.NotifyInfo;
import com.welbebex.mocha.pro.entity.PayOrderInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.SearchActivity;
import com.welbebex.mocha.pro.home.view.impl.ActivityNews2;
import com.welbebex.mocha.pro.home.view.impl.FamilyCircleActivity;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.home.view.impl.HelpActivity;
import com.welbebex.mocha.pro.home.view.impl.OffersActivity;
import com.welbebex.mocha.pro.home.view.impl.PaymentActivity;
import com.welbebex.mocha.pro.home.view.impl.RecordsActivity;
import com.welbebex.mocha.pro.home.view.impl.RewardActivity;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;
import com.welbebex.mocha.pro.home.view.impl.WalletActivity;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.pro.mine.view.impl.ProfileNewActivity;
import com.welbebex.mocha.pro.mine.view.impl.ReportBeforActivity;
import com.welbebex.mocha.pro.mine.view.impl.SettingActivity;
import com.welbebex.mocha.pro.nearbyBranch.view.impl.MerchantListActivity;
import com.welbebex.mocha.pro.nearbyBranch.view.impl.OutletActivity;
import com.welbebex.mocha.pro.pay.BindPaymentActivity;
import com.welbebex.mocha.widget.BaseAutoScrollViewPager;
import com.welbebex.mocha.widget.MainOrderView;
import com.welbebex.mocha.widget.MarkerAnimator;
import com.welbebex.mocha.widget.ToolBarNew;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Serves as the attached view of three presenters at once, so replies from the home, wallet and
 * profile queries all share hideLoading, showError and showResult and must be told apart by their
 * response class.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        NavigationView.OnNavigationItemSelectedListener,
        HomeListView<BaseResponse>,
        HomeMessageView<BaseResponse>,
        SettingDataView<BaseResponse> {

    /**
     * Main-thread handler that carries the order ticker, the status poll and the marker animation;
     * onDestroy clears every callback and message posted on it.
     */
    private Handler handler = new Handler();
    /**
     * Created on the first in-use order reply and reused afterwards; it reposts itself, so it
     * keeps running until it is removed from the handler.
     */
    private OrderTicker orderTicker;
    /**
     * Built once in initListeners; each post runs a single query of the open order, and it is
     * posted again only when that query comes back in use.
     */
    private OrderStatusTask orderStatusTask;
    /**
     * Replaced on every marker refresh; a run still pending from the previous animator is removed
     * from the handler before the new one is posted.
     */
    private MarkerAnimator markerAnimator;
    /**
     * Created by the first showProgress call and reused by later show and dismiss calls.
     */
    private Dialog progressDialog;

    /**
     * Scan-to-borrow entry; hidden while an order is in use and shown again when the order ends or
     * no open order is found.
     */
    @BindView(R.id.scan)
    LinearLayout scan;//扫码借充电宝容器

    /**
     * Kept so that the promo reply handled at the end of showResult can dismiss the promo dialog.
     */
    private Dialog orderDialog;
    /**
     * Kept so that a repeated call message shows the same dialog again instead of stacking a new
     * one.
     */
    private Dialog callDialog;
    /**
     * Null until a banner reply has been shown; onResume re-binds it only after that.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * of it finishes the screen.
     */
    private long lastBackTime;

    /**
     * Finishes the calling activity after starting this one, so back from the home screen does not
     * return to the caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped until showBanner has created an adapter at least once.
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            bannerPager.setAutoScrollAdapter(bannerAdapter, true);
        }

        // User and profile are read again from preferences on every resume, so values saved by
        // other screens, such as login or settings, appear here.
        user = UserPrefs.getInstance(this).getUserInfo();
        ProfileInfo profile = UserPrefs.getInstance(this).getProfile();
        if (user != null && user.getData() != null) {
            // A head value without an http prefix is taken as a path on the backend host and
            // appended to its base address; a full URL is loaded as it is. Both paths use the
            // default head drawable as placeholder and error image.
            if (!user.getData().getHead().startsWith("http")) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);
                Glide.with(getApplication()).applyDefaultRequestOptions(options).load("https://backend.charging-service.example/" + user.getData().getHead()).into(headImage);
            } else {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);
                Glide.with(getApplication()).applyDefaultRequestOptions(options).load(user.getData().getHead()).into(headImage);
            }
            usernameView.setText(user.getData().getName());
        }

        // With no cached profile, updateProfile asks the profile presenter for one; the reply
        // returns through showResult and calls updateProfile again.
        updateProfile(profile);

        // Only a logged-in user triggers the wallet, current-order, news-status and bank-binding
        // queries; their replies come back through this activity's view callbacks, mostly
        // showResult.
        if (user != null && user.getData() != null) {
            walletPresenter.loadWallet();
            homePresenter.queryOrder();
            homePresenter.queryNewsStatus();
            walletPresenter.loadBankBinding();
        } else {
            //未登录不查询数据
            ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
        }

        //接收的消息
        String body = getIntent().getStringExtra("body");
        // A body extra on the launch intent is a message that is shown in a dialog.
        if (!TextUtils.isEmpty(body)) {
            // Cleared so the message shows once, not again on every resume.
            getIntent().removeExtra("body");
            Dialogs.showMessageDialog(this, body);
        }

        // App.isLocationEnabled acts as a one-shot flag: it is reset before the dialog is shown,
        // so the scan hint appears once each time something sets it.
        if (App.isLocationEnabled) {
            App.isLocationEnabled = false;
            Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_info_scan));
        }
    }

    //恢复
    private void resetUi() {
        // Puts the screen back into its logged-out look after the settings screen reports a
        // change: order panel, report and help buttons, VIP badge and bank prompt hidden, the
        // default head image, the click-to-login label and a balance of 0.
        if (orderView != null) {
            orderView.setVisibility(View.GONE);
        }
        topMsgLayout.setVisibility(View.VISIBLE);
        if(infoLayout.getVisibility()!=View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
            scan.setVisibility(View.VISIBLE);//添加扫码借充电宝按钮
        } else {
            scan.setVisibility(View.GONE);
        }
        reportLostLayout.setVisibility(View.GONE);
        deviceHelpLayout.setVisibility(View.GONE);
        vipImage.setVisibility(View.GONE);

        home_bank_ll.setVisibility(View.GONE);

        Glide.with(getApplication()).load(R.drawable.ic_profile_head).into(headImage);
        usernameView.setText(getLocalizedString(R.string.text_click_login));
        pointView.setText(getLocalizedString(R.string.left_money) + "0");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Messages delivered while this activity already exists take the same handleIntent path as
        // the launch intent in initListeners.
        this.handleIntent(intent);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Drawer rows are bound to this activity's onClick; the map is requested asynchronously
        // and only becomes usable in onMapReady.
        headImage = findViewById(R.id.head);
        usernameView = findViewById(R.id.username);
        initDrawer();
        userLayout = findViewById(R.id.userLayout);
        userLayout.setOnClickListener(this);
        pointView = findViewById(R.id.point);
        walletLayout = findViewById(R.id.wallet);
        walletLayout.setOnClickListener(this);
        recordLayout = findViewById(R.id.record);
        recordLayout.setOnClickListener(this);
        findViewById(R.id.familycircle).setOnClickListener(this);

        offersLayout = findViewById(R.id.offers);
        offersLayout.setOnClickListener(this);
        rewardLayout = findViewById(R.id.reward);
        rewardLayout.setOnClickListener(this);
        helpLayout = findViewById(R.id.help);
        helpLayout.setOnClickListener(this);
        instructionLayout = findViewById(R.id.instruction);
        instructionLayout.setOnClickListener(this);
        settingLayout = findViewById(R.id.setting);
        settingLayout.setOnClickListener(this);
        vipImage = findViewById(R.id.vipImage);

        merchantBtn = findViewById(R.id.merchantBtn);
        merchantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user field is read when the button is clicked, so it reflects the value last
                // loaded in initListeners or onResume.
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                    return;
                }
                H5Activity.start(MainActivity.this, getLocalizedString(R.string.text_partner), "https://www.charging-service.example/inquiry");
            }
        });

        // The cast requires the fragment with id map in the layout to be a SupportMapFragment;
        // getMapAsync later calls onMapReady on this activity.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        orderView = findViewById(R.id.mainOrder);
        // Only the promo click has an action; collapsing or expanding the panel needs nothing from
        // this screen.
        orderView.setOnOrderStyleChange(new MainOrderView.OrderStyleListener() {
            @Override
            public void onStyleChanged(boolean collapsed) {
            }

            @Override
            public void onPromoClick() {
                // The promo code is submitted with the current order number. Its response reaches
                // the fallback at the end of showResult.
                orderDialog = Dialogs.showPromoDialog(
                        MainActivity.this,
                        new Dialogs.StringsCallback() {
                            @Override
                            public void onValueSubmitted(String... values) {
                                showProgress();
                                // The first submitted value is sent as the code, together with the
                                // open order number.
                                homePresenter.usePromoCode(orderNo, values[0]);
                            }
                        }
                );
            }
        });

        topMsgLayout = findViewById(R.id.topMsgLayout);
        bannerPager = findViewById(R.id.banner_pager);
    }

    private void initDrawer() {
        // Returning true consumes every touch on the drawer content, so taps on its empty space do
        // not fall through to the map beneath it.
        LinearLayout leftLayout = findViewById(R.id.leftLayout);
        leftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawers();
        // A transparent scrim keeps the map visible while the drawer is open; the shadow colour is
        // drawn at the start edge instead.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerShadow(getResources().getDrawable(R.color.color_44000000),
                Gravity.START);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Child 0 of the drawer layout is the main content; for the drawer tagged left it
                // is shifted by the visible width of the drawer so content and drawer slide
                // together. Example: a 300 px drawer at slideOffset 0.5 moves the content 150 px.
                View content = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("left")) {
                    int offset = (int) (drawerView.getWidth() * slideOffset);
                    content.setTranslationX(offset);
                }
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer refreshes the profile for a logged-in user; the reply updates
                // the VIP badge and balance label through showResult.
                if (user != null) {
                    profilePresenter.fetchProfile();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Registers for language notifications; their events arrive in update, where NotifyInfo
        // payloads drive order and message handling.
        LanguageNotifier.getInstance().addObserver(this);
        user = UserPrefs.getInstance(this).getUserInfo();
        // Presenters are created and attached here, before any query, because onResume, the click
        // handlers and the message handlers call them directly.
        homePresenter = new HomePresenter(this);
        homePresenter.attachView(this);
        // Banner data is requested only here; onResume just re-binds an adapter that already
        // exists.
        homePresenter.queryBanner();
        walletPresenter = new WalletPresenter(this);
        profilePresenter = new ProfilePresenter(this);
        walletPresenter.attachView(this);
        profilePresenter.attachView(this);

        // The permission callbacks decide whether the platform location listener is registered,
        // see requestPermissions.
        requestPermissions();

        // Guarded so that a second call keeps the same task instance, which the handler removes by
        // identity.
        if (orderStatusTask == null) {
            orderStatusTask = new OrderStatusTask();
        }

        // A forced update shows its dialog and returns early, so the press animations, intent
        // handling and the Play services client below are not set up. It needs a download link, a
        // version different from the installed one and isDebug equal to 0; isForce 1 makes it
        // forced, other values do nothing here. Example: installed 1.2, server 1.3, isForce 1
        // stops here.
        if(UserPrefs.getInstance(this).getSystemConfig() != null){
            SystemConfig.DataBean.VersionBean version = UserPrefs.getInstance(this).getSystemConfig().getData().getVersion();
            String versionName = AppUtils.getVersionName(this);
            if(version != null){
                if(!TextUtils.isEmpty(version.getDownload()) && !versionName.equals(version.getVersion()) && version.getIsDebug() == 0){
                    if(version.getIsForce() == 1){
                        Dialogs.showUpdateDialog(this,version.getDownload());
                        return;
                    }
                }
            }
        }

        ViewPressAnimator.attachPressAnimation(list);
        ViewPressAnimator.attachPressAnimation(reportLost);
        ViewPressAnimator.attachPressAnimation(refresh);
        ViewPressAnimator.attachPressAnimation(dingwei);
        ViewPressAnimator.attachPressAnimation(deviceHelp);

        // The launch intent is handled after the presenters exist, since a pay message queries the
        // order through homePresenter.
        handleIntent(getIntent());

        // The client is always built but connected only when Play services report SUCCESS; without
        // that, onConnected never runs and the device position comes from the platform listener
        // registered in requestPermissions.
        apiClient = new GoogleApiClient
                .Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        int errorCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (errorCode == ConnectionResult.SUCCESS) {
            apiClient.connect();
        }

        // Logs a SHA digest of each signing certificate, Base64-encoded, under the KeyHash tag;
        // nothing in this class reads the value. A missing package or digest algorithm is logged
        // and the rest of setup goes on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                AppLogger.logWarnTagged("KeyHash:", key);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            AppLogger.logError(e.getMessage());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The toolbar back slot toggles the left drawer; search and the right icon both require a
        // logged-in user.
        toolBar.setIvTopBarBack(R.drawable.ic_slid_new);
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                if (clickType == ToolBarNew.ClickType.TYPE_BACK) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                } else if (clickType == ToolBarNew.ClickType.TYPE_SEARCH) {
                    if (user == null) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                    } else {
                        SearchActivity.start(MainActivity.this);
                    }
                } else if (clickType == ToolBarNew.ClickType.TYPE_RIGHT_ICON) {
                    if (user == null) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                        return;
                    }
                    // The red dot is hidden as soon as the popup opens, before any message is
                    // read; updateRedDot sets it again on the next news-status reply.
                    toolBar.setRedDotVisible(false);
                    showPopup();
                }
            }
        });
    }

    private void showPopup() {
        // Inflated without a parent, so its size comes from the WRAP_CONTENT values passed to the
        // popup. A tap anywhere on it opens the message list and dismisses the popup; a touch
        // outside also dismisses it.
        final View popView = LayoutInflater.from(this).inflate(R.layout.main_title_pop, null);
        final PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, ActivityNews2.class));
                popup.dismiss();
            }
        });
        // Shown below the toolbar and aligned to its right edge.
        popup.showAsDropDown(toolBar, 0, 0, Gravity.RIGHT);
    }

    @OnClick({R.id.deviceHelp, R.id.dingwei, R.id.home_bank_text, R.id.list, R.id.reportLost, R.id.refresh, R.id.scan})
    public void onViewClicked(View view) {
        // Every button except the bank prompt and the locate button requires a logged-in user.
        switch (view.getId()) {
            case R.id.scan:
                // An anonymous scan goes to the login screen and finishes this one, while the
                // other buttons only show a toast.
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                    LoginActivity.start(this);
                    finish();
                } else {
                    // A non-empty orderNo means an order is still open, so a second borrow is
                    // refused.
                    if (!TextUtils.isEmpty(orderNo)) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_completed_order));
                        return;
                    }
                    ReproTracker.trackEvent(NavigationKeys.scanQrPage);
                    startActivity(new Intent(this, RichScanActivity.class));
                }
                break;
            case R.id.list:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, MerchantListActivity.class));
                }
                break;
            case R.id.refresh:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    // cameraPosition stays null until the camera has gone idle once; before that
                    // the last device location is used, and afterwards the current camera target
                    // is queried with a progress dialog.
                    if (cameraPosition == null) {
                        if (App.lastLocation != null) {
                            moveToLocation(App.lastLocation.getLongitude(), App.lastLocation.getLatitude());
                        } else {
                            ToastUtils.showToast(getLocalizedString(R.string.text_location_failure));
                        }
                        return;
                    }
                    showProgress();
                    homePresenter.queryHomeList(cameraPosition.target.longitude, cameraPosition.target.latitude);
                }
                break;
            case R.id.deviceHelp:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    // orderNo may be null or empty when no order is open; it is passed on
                    // unchanged.
                    ReportBeforActivity.start(this, orderNo);
                }
                break;
            case R.id.reportLost:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    // Confirming the lost report reopens the scanner with the current order
                    // number.
                    Dialogs.showReportLostDialog(this, new Dialogs.StringsCallback() {
                        @Override
                        public void onValueSubmitted(String... values) {
                            RichScanActivity.start(MainActivity.this, orderNo);
                        }
                    });
                }
                break;
            case R.id.home_bank_text:
                startActivity(new Intent(MainActivity.this, BindPaymentActivity.class));
                break;
            case R.id.dingwei:    //定位按钮
                // Without Play services the map cannot be moved, so only a toast is shown.
                int isSupportMap = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

                if(isSupportMap != ConnectionResult.SUCCESS){
                    ToastUtils.showToast(getLocalizedString(R.string.text_notsupport));
                    break;
                }

                //根据经纬度定位
                if (App.lastLatLng == null || map == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_location_failure));
                    break;
                }

                // Queries outlets around the last device position, then jumps the camera there at
                // zoom 16; the move also fires onCameraIdle, which queries the new target again.
                moveToLocation(App.lastLatLng.longitude, App.lastLatLng.latitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(App.lastLatLng)
                                .zoom(16f)
                                .build());
                map.moveCamera(cameraUpdate);

                break;
        }
    }

    /**
     * The first call creates the dialog through Dialogs; later calls show that same dialog again.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = Dialogs.showProgressDialog(this);
        }
    }

    private void hideProgress() {
        // Does nothing before the first showProgress call or when the dialog is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void moveToLocation(double longitude, double latitude) {
        // Arguments come longitude first, the order queryHomeList takes; a 0 in either coordinate
        // is treated as no fix and only shows a toast.
        if (longitude == 0 || latitude == 0) {
            ToastUtils.showToast(getLocalizedString(R.string.text_location_failure));
        } else {
            homePresenter.queryHomeList(longitude, latitude);
        }
    }

    private void handleIntent(Intent intent) {
        // The msgtype extra picks the action and msg carries its text, order number or link. pay
        // stores msg as the order number and queries the current order; transfer, system and
        // advert show msg in a dialog; coupon opens msg in the web screen; call shows a fixed
        // localized message. Any other type is ignored.
        if (intent == null) {
            return;
        }
        String messageType = intent.getStringExtra("msgtype");
        String msg = intent.getStringExtra("msg");

        if ("call".equals(messageType)) {
            if (callDialog != null) {
                callDialog.show();
            } else {
                callDialog = Dialogs.showMessageDialog(this, App.language.getString("text_complimentary_rental"));
            }
        } else if ("pay".equals(messageType)) {
            if (!TextUtils.isEmpty(msg)) {
                orderNo = msg;
                homePresenter.queryOrder();
            }
        } else if ("transfer".equals(messageType)
                || "system".equals(messageType)
                || "advert".equals(messageType)) {
            Dialogs.showMessageDialog(this, msg);
        } else if ("coupon".equals(messageType)) {
            H5Activity.start(this, getLocalizedString(R.string.text_msg_advertising), msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The status poll stops while paused; onResume calls queryOrder, and an in-use reply
        // reaches handleBorrowOrder, which posts the poll again.
        handler.removeCallbacks(orderStatusTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes both tasks, then every remaining callback and message, which also covers the
        // marker animator. Location listeners are unregistered from the platform manager and from
        // the fused API, the latter only while the client is still connected.
        if (handler != null) {
            if (orderTicker != null) {
                handler.removeCallbacks(orderTicker);
            }
            if (orderStatusTask != null) {
                handler.removeCallbacks(orderStatusTask);
            }
            handler.removeCallbacksAndMessages(null);
        }
        if (gpsListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(gpsListener);
        }
        if (apiClient != null && apiClient.isConnected()) {
            if (fusedListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fusedListener);
            }
            apiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // Two presses within 2000 ms finish the screen. Example: presses at t and t+1500 ms
            // finish; a second press at t+2500 ms shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                finish();
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.text_exit));
                lastBackTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showError(String message) {
        // Errors from any of the three presenters land here and also close the progress dialog.
        ToastUtils.showError(message);
        hideProgress();
    }

    @Override
    public void showResult(BaseResponse response) {
        // Each branch below tests one response class, handles it and returns. A reply of none of
        // these classes, such as the promo-code result, falls through to the end, which re-fetches
        // the open order and closes the promo dialog.
        hideProgress();

        if (response instanceof CurrentOrderInfo) {
            CurrentOrderInfo currentOrderInfo = (CurrentOrderInfo) response;
            // Status 1 is an order in use: its number is kept and its details are fetched, which
            // arrive in handleBorrowOrder. Any other status clears orderNo and restores the idle
            // layout with the scan button.
            if (currentOrderInfo != null && currentOrderInfo.getData() != null
                    && currentOrderInfo.getData().getStatusX() == 1) {
                orderNo = currentOrderInfo.getData().getOrderno();
                homePresenter.queryBorrowOne(orderNo);
            } else {
                orderNo = "";
                scan.setVisibility(View.VISIBLE);

                topMsgLayout.setVisibility(View.VISIBLE);
                if (orderView.getVisibility() != View.GONE) {
                    orderView.setVisibility(View.GONE);
                }
                reportLostLayout.setVisibility(View.GONE);
                deviceHelpLayout.setVisibility(View.GONE);
            }
            return;
        }


        if (response instanceof QueryBorrowOneInfo) {
            QueryBorrowOneInfo borrowOneInfo = (QueryBorrowOneInfo) response;
            handleBorrowOrder(borrowOneInfo);
            return;
        }

        if (response instanceof ProfileInfo) {
            ProfileInfo profileInfo = (ProfileInfo) response;
            //保存profile
            UserPrefs.getInstance(this).saveProfile(profileInfo);

            // The fresh point value is copied into the stored user so both preference records
            // agree, and the user id is passed to the tracker as a string.
            if (user != null) {
                user.getData().setPoint(profileInfo.getData().getPoint());
                UserPrefs.getInstance(this).saveUserInfo(user);
                ReproTracker.setUserId("" + user.getData().getUid());
            }
            updateProfile(profileInfo);
            return;
        }

        if (response instanceof NewsReadStatusInfo) {
            updateRedDot((NewsReadStatusInfo) response);
            return;
        }

        if (response instanceof HasBankInfo) {
            updateBankStatus((HasBankInfo) response);
            return;
        }

        if (response instanceof BannerResponse) {
            handleBanner((BannerResponse) response);
            return;
        }

        // With an order open, its details are fetched again so the panel is rebound after the
        // action.
        if (!TextUtils.isEmpty(orderNo)) {
            homePresenter.queryBorrowOne(orderNo);
        }
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
    }

    private void updateProfile(ProfileInfo profile) {
        // vipType 1, 2 and 3 each pick a badge drawable and any other value hides the badge. The
        // balance label is rebuilt as the localized prefix followed by point. A null profile
        // fetches one instead, and this method runs again from showResult.
        if (profile != null) {
            vipImage.setVisibility(View.VISIBLE);
            if (profile.getData().getVipType() == 1) {
                Glide.with(this).load(R.drawable.ic_profile_king_blue).into(vipImage);
            } else if (profile.getData().getVipType() == 2) {
                Glide.with(this).load(R.drawable.ic_left_king).into(vipImage);
            } else if (profile.getData().getVipType() == 3) {
                Glide.with(this).load(R.drawable.ic_month).into(vipImage);
            } else {
                vipImage.setVisibility(View.GONE);
            }
            pointView.setText(getLocalizedString(R.string.left_money) + profile.getData().getPoint());
        } else {
            profilePresenter.fetchProfile();
        }
    }

    private void handleBorrowOrder(QueryBorrowOneInfo borrowOneInfo) {
        // Status 1 means in use: the panel is bound, the header and scan button are hidden and the
        // report and help buttons shown. Both tasks are removed before reposting, so repeated
        // replies keep one ticker and one poll, the ticker after 1 s and the poll after 10 s. Each
        // poll reply returns here, so polling repeats every 10 s while the status stays 1.
        if (borrowOneInfo.getData() != null) {
            if (borrowOneInfo.getData().getStatusX() == 1) {
                topMsgLayout.setVisibility(View.GONE);
                //1表示正在使用
                if (orderView != null) {
                    orderView.bindOrder(borrowOneInfo);
                    orderView.setVisibility(View.VISIBLE);
                }
                if (orderTicker == null) {
                    orderTicker = new OrderTicker();
                }
                handler.removeCallbacks(orderTicker);
                handler.removeCallbacks(orderStatusTask);
                handler.postDelayed(orderTicker, 1000L);
                handler.postDelayed(orderStatusTask, 10000L);
                reportLostLayout.setVisibility(View.VISIBLE);
                deviceHelpLayout.setVisibility(View.VISIBLE);

                scan.setVisibility(View.GONE);//扫码按钮隐藏
            } else {
                // Any other status ends the order: rmStatus 0 opens the top-up screen with the
                // payment details, other values open the records list. The order number is handed
                // to PaymentActivity before orderNo is cleared and the idle layout restored.
                if(borrowOneInfo.getData().getRmStatus() == 0){
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setPowerBankId(borrowOneInfo.getData().getSno());
                    payOrderInfo.setOrderNo(borrowOneInfo.getData().getOrderno());
                    payOrderInfo.setStartTime(DateUtil.formatEnglishDateTime(borrowOneInfo.getData().getCreate_time()));
                    payOrderInfo.setDuration(AppUtils.formatMinutesSeconds(borrowOneInfo.getData().getUsed()));
                    // End time is create_time plus used minutes in milliseconds, so create_time is
                    // taken as epoch milliseconds. Example: used 30 adds 30 * 60 * 1000 =
                    // 1,800,000 ms.
                    payOrderInfo.setEndTime(DateUtil.formatEnglishDateTime(borrowOneInfo.getData().getCreate_time() + borrowOneInfo.getData().getUsed()*60*1000));
                    // The literal 4 and the balance set by showBalance are passed to the top-up
                    // screen unchanged.
                    TopUpActivity.startWithOrder(this, 4, borrowOneInfo.getData().getCost(), balance, getLocalizedString(R.string.text_pay), payOrderInfo);
                } else {
                    RecordsActivity.start(this);
                }

                // Stops the status poll, since there is no open order left to query.
                handler.removeCallbacks(orderStatusTask);
                PaymentActivity.setOrderNo(orderNo);
                orderNo = "";
                if (orderView != null) {
                    orderView.setVisibility(View.GONE);
                }
                reportLostLayout.setVisibility(View.GONE);
                deviceHelpLayout.setVisibility(View.GONE);


                ///恢复正常
                scan.setVisibility(View.VISIBLE);
                topMsgLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateBankStatus(HasBankInfo bankInfo) {
        HasBankInfo.BankData data = bankInfo.getData();
        if (data != null) {
            // The bank prompt shows only while isCard is false; a reply without data leaves it as
            // it was.
            home_bank_ll.setVisibility(data.isCard()?View.GONE:View.VISIBLE);

        }
    }


    private void updateRedDot(NewsReadStatusInfo readStatusInfo) {
        if (readStatusInfo == null || readStatusInfo.getData() == null) {
            return;
        }
        // The red dot shows when any of the three message statuses is non-zero. Example: promo 0,
        // money 0, system 1 shows it; all three 0 hides it.
        boolean allRead = readStatusInfo.getData().getPromeMsgStatus() == 0
                && readStatusInfo.getData().getRecordMoneyStatus() == 0
                && readStatusInfo.getData().getSysMsgStatus() == 0;
        toolBar.setRedDotVisible(!allRead);
    }

    private void handleBanner(BannerResponse response) {
        // A missing or empty list hides the banner pager and nothing else is done.
        if (response == null || response.getData() == null || response.getData().size() == 0) {
            bannerPager.setVisibility(View.GONE);
            return;
        }
        int status = 0;
        // One item whose data contains epidemic switches to the cached path: the response is saved
        // to preferences, an extra query runs and the banner is drawn from the saved copy once the
        // query ends. Without such an item the list is shown directly.
        for (BannerResponse.BannerItem item : response.getData()) {
            String url = item.getData();
            if (url.contains("epidemic")) {
                status = 1;
                break;
            }
        }

        if (status == 0) {
            if (response.getData().size() == 0) {
                bannerPager.setVisibility(View.GONE);
            } else {
                showBanner(response);
            }
        } else {
            UserPrefs.getInstance(this).saveBannerResponse(response);
            requestEpidemic();
        }
    }

    private void showBanner(BannerResponse response) {
        // A new adapter replaces the previous one on each call; setItems reports whether anything
        // was set, and the pager is hidden when it reports false or the response is null.
        bannerAdapter = new BannerAdapter(this);
        boolean hasItems = response != null && bannerAdapter.setItems(response.getData());

        bannerPager.setAutoScrollAdapter(bannerAdapter, true);
        bannerPager.setShowIndicator(true);
        bannerPager.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    private void requestEpidemic() {
        // Each of onSuccess, onError and onComplete draws the saved banner, so it appears whatever
        // the query outcome; the disposable is handed to the presenter.
        homePresenter.queryEpidemic(new RequestCallback<EpidemicResponse>() {
            @Override
            public void onSuccess(EpidemicResponse response) {
                showCachedBanner();
            }

            @Override
            public void onError(String message) {
                AnalyticsHelper.logErrorEvent(MainActivity.this, "EpidemicError", message);
                showCachedBanner();
            }

            @Override
            public void onComplete() {
                showCachedBanner();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                homePresenter.addDisposable(disposable);
            }
        });
    }

    //在主线程显示已保存的banner
    private void showCachedBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response is read back from preferences, the copy handleBanner saved, not
                // taken from the query result.
                BannerResponse response = UserPrefs.getInstance(MainActivity.this).getBannerResponse();
                showBanner(response);
            }
        });
    }

    public void requestPermissions() {
        // Location and external storage permissions are requested together through the base
        // activity helper.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        requestPermissions(permissions, new ListCallback() {
            @Override
            public void onSuccess(List<String> errorPermissions) {
                // Opens a cancelable dialog whose button leads to this app's system settings page;
                // the permission list it receives is not read.
                Dialogs.showCancelableAlertDialog(
                        MainActivity.this,
                        getLocalizedString(R.string.text_proceed),
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent();
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // API 9 and later use the app-details settings action with a
                                // package URI; the other branch targets the older
                                // installed-app-details screen.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    mIntent.setAction(Intent.ACTION_VIEW);
                                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    mIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                }
                                startActivity(mIntent);
                            }
                        }
                );
            }

            @Override
            public void onComplete() {
                // An empty Criteria with enabledOnly false picks the best provider whether or not
                // it is enabled, and its last fix seeds the shared location. Updates are requested
                // from GPS only, at most every 20000 ms or 1 m of movement. Without fine or coarse
                // permission nothing starts.
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                String locationProvider = locationManager.getBestProvider(criteria, false);

                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                Location location = locationManager.getLastKnownLocation(locationProvider);
                // The GPS listener only updates App.lastLocation; App.lastLatLng is left as it
                // was, so the locate button keeps its earlier target.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 1, gpsListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            App.lastLocation = location;
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });
                // A last-known fix is written to both shared fields, queried for outlets and, when
                // the map is ready, centred at zoom 16.
                if (location != null) {
                    App.lastLocation = location;
                    App.lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    homePresenter.queryHomeList(location.getLongitude(), location.getLatitude());
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
                    }
                }
            }
        });
    }

    @Override
    public void showHomeList(List<HomeListInfo.DataBean> homeList) {
        // The list is cleared before the map check, so a reply that arrives before onMapReady
        // leaves it empty and draws nothing; markers and homeList are rebuilt together because
        // marker clicks look outlets up in homeList by position.
        this.homeList.clear();
        hideProgress();
        if (map != null) {
            map.clear();
            this.homeList.addAll(homeList);

            List<Marker> markerList = new ArrayList<>();

            if (this.homeList != null) {
                for (HomeListInfo.DataBean home : this.homeList) {
                    LatLng latLng = new LatLng(home.getLat(), home.getLng());
                    MarkerOptions markerOptions = null;

                    // Type indexes the three icon arrays as type - 1, so types 1 to 12 get an
                    // icon, above 12 is skipped and 0 or below adds no marker. Status 0 uses gray;
                    // status 1 uses red when posit or noposit is 0, else the normal icon; other
                    // statuses add no marker. Example: type 5, status 1, posit 3, noposit 0 draws
                    // index 4 of the red array.
                    if(home.getType() > 12){
                        continue;
                    }

                    if (home.getType() > 0) {

                        if(home.getStatus() == 0){   //显示为灰色
                            markerOptions = new MarkerOptions().position(latLng)
                                    .icon(BitmapDescriptorFactory.fromResource(markerIconsGray[home.getType() - 1]));

                        }else if(home.getStatus() == 1){
                            if (home.getPosit() == 0 || home.getNoposit()==0) {
                                markerOptions = new MarkerOptions().position(latLng)
                                        .icon(BitmapDescriptorFactory.fromResource(markerIconsRed[home.getType() - 1]));

                            } else {
                                markerOptions = new MarkerOptions().position(latLng)
                                        .icon(BitmapDescriptorFactory.fromResource(markerIcons[home.getType() - 1]));
                            }
                        }

                        if(markerOptions != null){
                            Marker marker = map.addMarker(markerOptions);
                            markerList.add(marker);
                        }

                    }
                }

                // The animator gets the current uptime, the value 10, the new markers and the
                // handler; a run pending from the earlier list is removed first.
                long currentTime = SystemClock.uptimeMillis();
                handler.removeCallbacks(markerAnimator);
                markerAnimator = new MarkerAnimator(currentTime, 10, markerList, handler);
                handler.post(markerAnimator);
            }
        }
    }

    /**
     * Null until onMapReady; several handlers check it before moving the camera.
     */
    private GoogleMap map;
    private GoogleApiClient apiClient;
    /**
     * Kept so onDestroy can unregister it; it stays null when permission was missing or the
     * permission callback never completed.
     */
    private LocationListener gpsListener;
    /**
     * Kept so onDestroy can remove the fused updates while the client is connected.
     */
    private com.google.android.gms.location.LocationListener fusedListener;
    /**
     * Last idle camera position; the refresh button queries around its target.
     */
    private CameraPosition cameraPosition;
    /**
     * Number of the open order; null or empty when none, and TextUtils.isEmpty treats both alike.
     */
    private String orderNo;

    /**
     * Normal outlet icons indexed by type - 1; all three arrays hold 12 entries in the same order.
     */
    private int[] markerIcons = new int[]{
            R.drawable.ic_resturant,
            R.drawable.ic_bar,
            R.drawable.ic_hotel,
            R.drawable.ic_cinema,
            R.drawable.ic_cafe,
            R.drawable.ic_transport,
            R.drawable.ic_gym,
            R.drawable.ic_place,
            R.drawable.ic_shopping,
            R.drawable.ic_retail,
            R.drawable.ic_office,
            R.drawable.ic_other
    };

    /**
     * Red variant, used for an outlet with status 1 whose posit or noposit is 0.
     */
    private int[] markerIconsRed = new int[]{
            R.drawable.ic_resturant_red,
            R.drawable.ic_bar_red,
            R.drawable.ic_hotel_red,
            R.drawable.ic_cinema_red,
            R.drawable.ic_cafe_red,
            R.drawable.ic_transport_red,
            R.drawable.ic_gym_red,
            R.drawable.ic_place_red,
            R.drawable.ic_shopping_red,
            R.drawable.ic_retail_red,
            R.drawable.ic_office_red,
            R.drawable.ic_other_red
    };

    /**
     * Gray variant, used for an outlet with status 0.
     */
    private int[] markerIconsGray = new int[]{
            R.drawable.ic_resturant_gray,
            R.drawable.ic_bar_gray,
            R.drawable.ic_hotel_gray,
            R.drawable.ic_cinema_gray,
            R.drawable.ic_cafe_gray,
            R.drawable.ic_transport_gray,
            R.drawable.ic_gym_gray,
            R.drawable.ic_place_gray,
            R.drawable.ic_shopping_gray,
            R.drawable.ic_retail_gray,
            R.drawable.ic_office_gray,
            R.drawable.ic_other_gray
    };

    /**
     * Applies the JSON style from assets, read whole in one call. The my-location layer needs a
     * location permission; the listeners are registered either way.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        //调整地图的样式
        if(this.map != null){
            try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("assets/map_style.json")) {
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                // The bytes are decoded with the platform default charset.
                String styleJson = new String(buffer);
                MapStyleOptions style = new MapStyleOptions(styleJson);
                this.map.setMapStyle(style);
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The blue location dot is drawn, but the map's own locate button is hidden; the
            // dingwei button recentres instead.
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(false);
        }

        this.map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Each idle camera overwrites the coordinates inside App.lastLocation, so later
                // readers of it see the map centre rather than the device; lastLatLng is
                // untouched. Nothing is queried while lastLocation is null.
                cameraPosition = MainActivity.this.map.getCameraPosition();

                if(cameraPosition != null && App.lastLocation != null){
                    App.lastLocation.setLongitude(cameraPosition.target.longitude);
                    App.lastLocation.setLatitude(cameraPosition.target.latitude);
                    AppLogger.logError("位置更新=================================");
                    homePresenter.queryHomeList(cameraPosition.target.longitude,cameraPosition.target.latitude);
                }
            }
        });
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the outlet card.
                if(infoLayout.getVisibility() == View.VISIBLE){
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });
        this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Outlets are matched by exact equality of their coordinates with the marker
                // position; every match rewrites the card, so the last matching entry wins.
                for(HomeListInfo.DataBean data:homeList){
                    if(data.getLat() == marker.getPosition().latitude && data.getLng() == marker.getPosition().longitude){
                        nameView.setText(data.getName());
                        if(data.getStatus() == 0){
                            localView.setText(getLocalizedString(R.string.text_device_off));
                        }else{
                            localView.setText(data.getAddress());
                        }

                        // posit is shown in rentView and noposit in returnView.
                        rentView.setText(""+data.getPosit());
                        returnView.setText(""+data.getNoposit());
                        // Without a device position the card is filled but not shown, and false
                        // lets the map run its default marker behaviour.
                        if(App.lastLatLng == null){
                            return false;
                        }
                        final  String distance = DistanceCalculator.getInstance().calculateDistance(App.lastLatLng.longitude,App.lastLatLng.latitude,data.getLng(),data.getLat());
                        distanceView.setText(distance);
                        RequestOptions options = new RequestOptions();
                        options.error(R.drawable.ic_holder_min).placeholder(R.drawable.ic_holder_min);
                        Glide.with(getApplication()).applyDefaultRequestOptions(options).load(data.getImg()).into(imageView);
                        infoLayout.setVisibility(View.VISIBLE);

                        infoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(UserPrefs.getInstance(MainActivity.this).getUserInfo() == null){
                                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                                }else{
                                    // Login is checked from preferences at click time; the outlet
                                    // screen gets the id, both counts as strings and the distance
                                    // text computed above.
                                    OutletActivity.start(MainActivity.this,data.getId(),data.getPosit()+"",data.getNoposit()+"",distance);
                                }
                            }
                        });
                        goLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MapNavigator.openMapNavigation(MainActivity.this,data.getLat(),data.getLng());
                            }
                        });
                    }
                }
                // true consumes the click, so the map neither centres on the marker nor opens its
                // info window.
                return true;
            }
        });
        // If a position was known before the map arrived, the camera starts there at zoom 16.
        if (App.lastLocation != null) {
            LatLng latLng = new LatLng(App.lastLocation.getLatitude(),
                    App.lastLocation.getLongitude());
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Drawer rows: the profile row goes to login and finishes this screen when anonymous;
            // instructions need no login; settings start for result 1001, which onActivityResult
            // answers with resetUi.
            case R.id.userLayout:
                if (user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    ProfileNewActivity.start(this);
                }
                break;
            case R.id.wallet:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, WalletActivity.class));
                }
                break;
            case R.id.record:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, RecordsActivity.class));
                }
                break;
            case R.id.familycircle:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, FamilyCircleActivity.class));
                }
                break;
            case R.id.offers:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, OffersActivity.class));
                }
                break;
            case R.id.reward:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, RewardActivity.class));
                }
                break;
            case R.id.help:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivity(new Intent(this, HelpActivity.class));
                }
                break;
            case R.id.instruction:
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", "https://www.charging-service.example/instruction");
                intent.putExtra("title", getLocalizedString(R.string.help_instructions));
                startActivity(intent);
                break;
            case R.id.setting:
                if (user == null) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_please_login_first));
                } else {
                    startActivityForResult(new Intent(this, SettingActivity.class), 1001);
                }
                break;
        }
    }

    @Override
    public void showBalance(String balance) {
        // The value must be an integer string, or parseInt throws. It becomes balance, which is
        // passed on to the top-up screen.
        this.balance = Integer.parseInt(balance);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Drawer rows are wired with click listeners in initArguments, so this callback selects
     * nothing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    @Override
    public String getSignTimestamp(int type) {
        return null;
    }

    /**
     * Returns null; this screen works with the three presenters created in initListeners.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Reposts itself every 1000 ms until it is removed, advancing the elapsed time on the order
     * panel each time.
     */
    class OrderTicker implements Runnable {

        @Override
        public void run() {
            if (orderView != null) {
                orderView.addElapsed(1000L);
            }
            handler.postDelayed(this, 1000L);
        }
    }

    /**
     * Queries the open order once per post; handleBorrowOrder reposts it after 10 s while the
     * order stays in use, so polling stops once a reply shows another status.
     */
    class OrderStatusTask implements Runnable {

        @Override
        public void run() {
            homePresenter.queryBorrowOne(orderNo);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without location permission only a toast is shown, and fused updates never start.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(getLocalizedString(R.string.text_pls_on_location_service));
            return;
        }

        // A position already in App.lastLocation wins over the fused last location; either way
        // lastLatLng is rebuilt from the result.
        if(App.lastLocation == null){
            App.lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if(App.lastLocation != null){
                App.lastLatLng = new LatLng(App.lastLocation.getLatitude(),App.lastLocation.getLongitude());
            }else{
                ToastUtils.showToast(getLocalizedString(R.string.text_not_location_data));
            }
        }else{
            App.lastLatLng = new LatLng(App.lastLocation.getLatitude(),App.lastLocation.getLongitude());
        }
        // High-accuracy updates every 5 s, and no more often than every 3 s.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if(App.lastLatLng != null && this.map != null){
            // The camera centres at zoom 16 only when a position exists and the map is ready;
            // otherwise onMapReady does this when the map arrives.
            LatLng myLatLng = new LatLng(App.lastLocation.getLatitude(),
                    App.lastLocation.getLongitude());
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 16f));
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest,
                fusedListener = new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Fused updates only fill lastLatLng while it is missing or exactly (0,
                        // 0), and then centre the map once; later fixes leave everything
                        // unchanged.
                        if(App.lastLatLng == null || (App.lastLatLng.latitude == 0 && App.lastLatLng.longitude == 0)){
                            if(location != null){
                                App.lastLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                                LatLng latLng = new LatLng(location.getLatitude(),
                                        location.getLongitude());
                                if (map != null) {
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i("MainActivity", "onConnectionFailed: ");
    }

    /**
     * 消息数据更新
     */
    @Override
    public void update(Observable observable, Object o) {
        // Only NotifyInfo payloads are acted on, by type: pay fetches the order named in msg, cost
        // shows msg as a price on the panel, exit stops both order tasks and hides the panel, and
        // transfer, advert and system show msg in a dialog.
        super.update(observable, o);
        if (o instanceof NotifyInfo) {
            NotifyInfo notifyInfo = (NotifyInfo) o;
            if (notifyInfo != null && "pay".equals(notifyInfo.getType())) {
                if(!TextUtils.isEmpty(notifyInfo.getMsg())){
                    homePresenter.queryBorrowOne(notifyInfo.getMsg());
                }
            } else if (notifyInfo != null && "cost".equals(notifyInfo.getType())) {
                String cost = notifyInfo.getMsg();
                try {
                    // Only whole numbers are shown; a non-numeric cost throws, is caught and
                    // leaves the price unchanged. Example: "12" is shown after the currency sign
                    // as 12.
                    int money = Integer.parseInt(cost);
                    if (orderView != null) {
                        orderView.setPrice("￥ " + money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (notifyInfo != null && "exit".equals(notifyInfo.getType())) {
                // null clears the open order; the isEmpty checks elsewhere treat null like an
                // empty string.
                orderNo = null;
                handler.removeCallbacks(orderTicker);
                handler.removeCallbacks(orderStatusTask);

                if (orderView != null) {
                    orderView.setVisibility(View.GONE);
                }
                topMsgLayout.setVisibility(View.VISIBLE);
            } else if (notifyInfo != null && "transfer".equals(notifyInfo.getType())) {
                String transfer = notifyInfo.getMsg();
                try {

                    Dialogs.showMessageDialog(this, transfer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (notifyInfo != null && "advert".equals(notifyInfo.getType())) {
                String msg = notifyInfo.getMsg();
                try {
                    Dialogs.showMessageDialog(this, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (notifyInfo != null && "system".equals(notifyInfo.getType())) {
                String msg = notifyInfo.getMsg();
                try {
                    Dialogs.showMessageDialog(this, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 with result 101 carries a picked position: outlets are queried there and the
        // camera jumps to it at zoom 16. Missing extras default to 0, which moveToLocation rejects
        // with a toast while the camera still moves.
        if (data != null && requestCode == 100 && resultCode == 101) {
            double longitude = data.getDoubleExtra("longitude", 0);
            double latitude = data.getDoubleExtra("latitude", 0);
            moveToLocation(longitude, latitude);

            LatLng latLng = new LatLng(latitude, longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(16f)
                            .build());
            map.moveCamera(cameraUpdate);
        } else if (data != null && requestCode == 200 && resultCode == 201) {
            //判断是否同意用户协议,
            boolean isAgree = data.getBooleanExtra("isAgree", true);
            if (!isAgree) {
                finish();
            }
        }else if(requestCode == 1001 && resultCode == RESULT_OK){//设置页面发生更改
            resetUi();
        }
    }

    private View userLayout;
    private View walletLayout;
    private View recordLayout;
    private View offersLayout;
    private View rewardLayout;
    private View helpLayout;
    private View instructionLayout;
    private View settingLayout;
    private TextView pointView;

    /**
     * Fields marked with BindView are filled by ButterKnife; the unmarked views are looked up with
     * findViewById in initArguments.
     */
    @BindView(R.id.reportLostLayout)
    RelativeLayout reportLostLayout;
    @BindView(R.id.deviceHelpLayout)
    RelativeLayout deviceHelpLayout; //设备出现问题
    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;

    /**
     * Cached login record; null means anonymous and gates most actions. It is reloaded in
     * initListeners and on every resume.
     */
    private UserInfo user;

    private MainOrderView orderView;
    private HomePresenter homePresenter;
    private WalletPresenter walletPresenter;
    /**
     * Outlets currently drawn on the map, rebuilt by showHomeList; marker clicks search it by
     * coordinates.
     */
    List<HomeListInfo.DataBean> homeList = new ArrayList<>();
    private ProfilePresenter profilePresenter;
    private TextView merchantBtn;
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.go)
    LinearLayout goLayout;

    @BindView(R.id.rent)
    TextView rentView;
    @BindView(R.id.local)
    TextView localView;
    @BindView(R.id.returnn)
    TextView returnView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.distance)
    TextView distanceView;
    @BindView(R.id.tv_left_money)
    TextView tv_left_money;
    @BindView(R.id.refresh)
    ImageView refresh;
    ImageView vipImage;
    private DrawerLayout drawerLayout;

    @BindView(R.id.deviceHelp)
    ImageView deviceHelp;//出现问题




    @BindView(R.id.dingwei)
    ImageView dingwei;//定位


    private CircleImageView headImage;
    private TextView usernameView;

    @BindView(R.id.list)
    LinearLayout list;
    @BindView(R.id.home_bank_ll)
    LinearLayout home_bank_ll;
    @BindView(R.id.home_bank_text)
    TextView home_bank_text;
    /**
     * Wallet balance parsed in showBalance; 0 until the wallet reply arrives.
     */
    int balance;

    @BindView(R.id.reportLost)
    ImageView reportLost;

    /**
     * Header area above the map, hidden while an order is in use and shown again when it ends.
     */
    View topMsgLayout;
    BaseAutoScrollViewPager bannerPager;
}
