/*
 * Shows one outlet's details: banner photos, name, hours, address, an optional link, wifi and
 * smoking status, a contact number and info images, plus rent, return and distance strings handed
 * over by the caller. start packs the outlet id and those strings into the intent, and
 * initListeners reads them back and asks NearbyBranchPresenter for the merchant detail. onResume
 * asks the same presenter for the user's current order when user info is stored. Results come back
 * through showResult, which dispatches on the result's type. A single onClick routes taps to a
 * phone call, map navigation, a web page, the QR scanner or a full-screen image view.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.welbebex.mocha.R;
import com.welbebex.mocha.SubscaleImageListActivity;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.MapNavigator;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.entity.MerchantDetailInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.nearbyBranch.presenter.NearbyBranchPresenter;
import com.welbebex.mocha.widget.BannerAdPager;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutletActivity extends BaseActivity implements View.OnClickListener, OutletView {

    private TextView nameText;
    private TextView wifiText;
    private TextView smokingText;
    private TextView hoursText;
    private TextView contractText;
    private TextView addressText;
    private TextView urlText;

    private View urlLayout;
    private TextView rentText;
    private TextView returnText;

    private TextView distanceText;
    private ImageButton imageLocationButton;
    private Button locationButton;
    private Button scanQrButton;
    /**
     * Holds -1 when the intent carried no "id" extra.
     */
    private int outletId;

    private BannerAdPager bannerPager;
    private TextView      pagerNumText;

    /**
     * Created in initListeners and used again in onResume, so onResume relies on initListeners
     * having run first.
     */
    NearbyBranchPresenter branchPresenter;

    private LinearLayout imgsLayout;

    private String rentNum;
    private String returnNum;
    private String distance;

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;

    /**
     * Latest detail shown; null until the first detail result arrives, which is why onClick checks
     * it before use.
     */
    MerchantDetailInfo merchantDetail;

    /**
     * Order number of an order whose status is 1, empty when there is none, and null before any
     * order result arrives; a non-empty value blocks the QR scanner.
     */
    private String   orderNo;

    /**
     * The extra keys used here must match the ones read in initListeners. Rent, return and
     * distance are displayed exactly as passed and are never recomputed on this screen.
     */
    public static void start(Activity activity, int outletId, String rentNum, String returnNum, String distance){
        Intent intent = new Intent(activity, OutletActivity.class);
        intent.putExtra("id", outletId);
        intent.putExtra("rentNum", rentNum);
        intent.putExtra("returnNum", returnNum);
        intent.putExtra("distance", distance);
        activity.startActivity(intent);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        outletId = getIntent().getIntExtra("id", -1);
        rentNum = getIntent().getStringExtra("rentNum");
        returnNum = getIntent().getStringExtra("returnNum");
        distance = getIntent().getStringExtra("distance");

        branchPresenter = new NearbyBranchPresenter(this);
        branchPresenter.attachView(this);

        branchPresenter.loadMerchantDetail(outletId);

    }

    /**
     * Picks the banner images. A non-empty downImages array is used as is. Otherwise the single
     * top image is used, and when that is empty too, one empty string is used, so the pager still
     * has one page and the counter reads 1/1.
     */
    private void setImages(String topImage, String[] downImages){

        if(downImages == null || downImages.length <= 0){
            if(!TextUtils.isEmpty(topImage)){
                downImages = new String[] {topImage};
            }
            else{
                downImages =  new String[] {""};
            }
        }

        setBannerImages(downImages);

    }

    /**
     * Touch is disabled on the pager, and the counter text is kept in step by the page listener.
     */
    private void setBannerImages(String[] images){

        bannerPager.setImageUrls(Arrays.asList(images), true);
        bannerPager.setDisableTouch(true);

        bannerPager.setPagerListenerCallback(new BannerAdPager.PageSelectListener()
        {
            @Override
            public void onPageChanged(int position, int total)
            {
                // position is zero-based: page index 2 of 5 shows 3/5.
                pagerNumText.setText((position + 1) + "/" + total);
            }
        });

        // Sets the counter before any page change fires; with three images it starts at 1/3.
        pagerNumText.setText("1/" + images.length);
    }


    @Override
    protected BasePresenter createPresenter() {
        // Returns null because the presenter is kept in branchPresenter instead.
        return null;
    }

    /**
     * Each clickable view registers this activity as its listener, so onClick tells them apart by
     * identity against these fields.
     */
    @Override
    protected void initArguments() {
        super.initArguments();

        nameText = findViewById(R.id.name);
        addressText = findViewById(R.id.addrText);
        wifiText = findViewById(R.id.wifiText);
        smokingText = findViewById(R.id.smokingText);
        hoursText = findViewById(R.id.labelHours);
        rentText = findViewById(R.id.rent);
        returnText = findViewById(R.id.returnn);
        distanceText = findViewById(R.id.distance);
        bannerPager = findViewById(R.id.imgPager);
        pagerNumText = findViewById(R.id.pagerNumView);

        ((TextView)findViewById(R.id.labelRent)).setText(getLocalizedString(R.string.new_ui_merchant_detail_rent));
        ((TextView)findViewById(R.id.labelReturn)).setText(getLocalizedString(R.string.new_ui_merchant_detail_return));
        ((TextView)findViewById(R.id.buttonLocation)).setText(getLocalizedString(R.string.new_ui_merchant_detail_gps));
        ((TextView)findViewById(R.id.buttonScanQr)).setText(getLocalizedString(R.string.new_ui_merchant_detail_scan_qr));


        imgsLayout = findViewById(R.id.detail_imgs_ll);

        scanQrButton = findViewById(R.id.buttonScanQr);
        scanQrButton.setOnClickListener(this);

        contractText = findViewById(R.id.contractText);
        contractText.setOnClickListener(this);

        locationButton = findViewById(R.id.buttonLocation);
        locationButton.setOnClickListener(this);
        imageLocationButton = findViewById(R.id.imageButtonLocation);
        imageLocationButton.setOnClickListener(this);

        urlText = findViewById(R.id.urlText);
        urlText.setOnClickListener(this);

        urlLayout = findViewById(R.id.urlLayout);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outlet;
    }

    @Override
    protected void initData() {
        super.initData();

        // Every toolbar click type closes the screen.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });


        toolBar.setTitle(getLocalizedString(R.string.new_ui_merchant_detail_title));
        toolBar.setTitleBackground(R.color.color_ffffff);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showError(errorMsg);
        dismissLoading();
    }

    /**
     * Asks for CALL_PHONE through requestPermissions. onSuccess receives a permission list and
     * shows the refused-call dialog, whose button calls callPhone again and so repeats the
     * request. onComplete builds an ACTION_CALL intent for the "tel:" URI of the number.
     */
    private void callPhone(final String phone){

        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new ListCallback() {
            @Override
            public void onSuccess(List<String> mPermissionList) {

                Dialogs.showAlertDialog(OutletActivity.this, getLocalizedString(R.string.text_refused_call), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(phone);

                    }
                });
            }

            @Override
            public void onComplete() {

                Intent intent = new Intent(Intent.ACTION_CALL,
                                           Uri.parse("tel:" + phone));

                try{
                    // Checks the permission again right before dialing; without it, no call is
                    // started.
                    if (ActivityCompat.checkSelfPermission(OutletActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
                catch (Exception ex){

                }

            }
        });
    }

    /**
     * Dispatches on the result's type. A merchant detail fills the screen, a current-order result
     * sets orderNo and the scan button, and any other BaseResponse shows the pay-success toast.
     */
    @Override
    public void showResult(Object data) {
        dismissLoading();
        if(data instanceof  MerchantDetailInfo){
            showDetail((MerchantDetailInfo)data);
        }
        else if(data instanceof CurrentOrderInfo){
            CurrentOrderInfo currInfo = (CurrentOrderInfo)data;
            // Status 1 means an order is in progress, so the scanner is hidden. Null data or any
            // other status clears orderNo and shows the scanner again.
            if(currInfo.getData() != null && currInfo.getData().getStatusX() == 1){
                orderNo = currInfo.getData().getOrderno();
                scanQrButton.setVisibility(View.GONE);
            }
            else{
                orderNo = "";
                scanQrButton.setVisibility(View.VISIBLE);
            }

        }
        else if(data instanceof BaseResponse){
            // Checked last, so only results not matched by the two branches above reach this
            // toast.
            ToastUtils.showToast(getLocalizedString(R.string.text_pay_success));
        }
    }

    /**
     * A null detail is ignored. getData() is read without a check, so a non-null detail must carry
     * data.
     */
    private void showDetail(MerchantDetailInfo detail){

        if(detail == null){
            return;
        }

        merchantDetail = detail;

        // Passes the top image and the image list to setImages, which decides which of them the
        // banner shows.
        setImages(merchantDetail.getData().getWall(), merchantDetail.getData().getWalls());

        nameText.setText(merchantDetail.getData().getName());

        hoursText.setText(merchantDetail.getData().getOpenTime());

        addressText.setText(merchantDetail.getData().getAddress());

        // The link row appears only for a non-empty URL. The URL is also stored as the tag that
        // onClick reads.
        if(TextUtils.isEmpty(merchantDetail.getData().getUrl())){
            urlLayout.setVisibility(View.GONE);
        }
        else{
            urlLayout.setVisibility(View.VISIBLE);
            urlText.setText(merchantDetail.getData().getUrl());
            urlText.setTag(merchantDetail.getData().getUrl());
        }

        // Codes 0, 1 and 2 map to unknown, available and not available. Any other code leaves the
        // previous text unchanged, and the smoking field below follows the same scheme.
        if(merchantDetail.getData().getWifi() == 0){
            wifiText.setText(getLocalizedString(R.string.merchant_unkonw));
        }
        else if(merchantDetail.getData().getWifi() == 1){
            wifiText.setText(getLocalizedString(R.string.merchant_wifi_open));
        }
        else if(merchantDetail.getData().getWifi() == 2){
            wifiText.setText(getLocalizedString(R.string.merchant_wifi_unopend));
        }

        if(merchantDetail.getData().getSmoking() == 0){
            smokingText.setText(getLocalizedString(R.string.merchant_unkonw));
        }
        else if(merchantDetail.getData().getSmoking() == 1){
            smokingText.setText(getLocalizedString(R.string.merchant_smoking_opend));
        }
        else if(merchantDetail.getData().getSmoking() == 2){
            smokingText.setText(getLocalizedString(R.string.merchant_smoking_unopend));
        }

        // These values come from the launching intent, not from the merchant detail.
        rentText.setText(rentNum);
        returnText.setText(returnNum);
        distanceText.setText(distance);

        String contacts = merchantDetail.getData().getContacts();

        // A null contact becomes an empty string, so the span covers 0 characters instead of
        // failing.
        SpannableString spannable = new SpannableString(contacts == null ? "" : contacts);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        contractText.setText(spannable);

        showInfoImages();
    }

    /**
     * Clears the old views first, so a repeated detail result does not duplicate images. A null
     * array leaves the layout empty.
     */
    private void showInfoImages(){
        String[] infoImgs = merchantDetail.getData().getInfoImgs();
        imgsLayout.removeAllViews();

        if(infoImgs == null){
            return;
        }

        for(String urlStr: infoImgs){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each image fills the layout's width, keeps its own height and holds its URL under
            // image_load_tag for onClick.
            Glide.with(this).load(urlStr).into(imageView);
            imageView.setOnClickListener(this);
            imageView.setTag(R.id.image_load_tag, urlStr);

            imgsLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The current order is loaded only when stored user info has data; otherwise orderNo keeps
        // its earlier value.
        UserInfo info = UserPrefs.getInstance(this).getUserInfo();
        if(info != null && info.getData() != null){
            branchPresenter.loadCurrentOrder();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerPager is assigned in initArguments, so it can still be null if the screen is
        // destroyed before that runs.
        if(bannerPager != null){
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * The order of these checks matters. ImageButton is a subclass of ImageView, so the location
     * button must be matched before the final ImageView branch, or it would open the image viewer.
     */
    @Override
    public void onClick(final View v) {

        if(v.equals(contractText)){
            // With no detail or an empty contact, the tap does nothing.
            if(merchantDetail == null || TextUtils.isEmpty(merchantDetail.getData().getContacts())){
                return;
            }
            callPhone(merchantDetail.getData().getContacts());
            return;
        }

        if(v.equals(imageLocationButton) || v.equals(locationButton)){
            // Both location controls open navigation to the outlet's latitude and longitude, but
            // only once a detail has arrived.
            if(merchantDetail != null) MapNavigator.openMapNavigation(this, merchantDetail.getData().getLat(), merchantDetail.getData().getLng());
            return;
        }

        if(v.equals(urlText)){
            // The tag is set only by showDetail when the URL is non-empty.
            if(urlText.getTag() instanceof String){
                String urlStr = (String)urlText.getTag();
                if(!TextUtils.isEmpty(urlStr)){
                    H5Activity.start(this, "", urlStr);
                }
            }

            return;
        }

        // A non-empty orderNo shows the completed-order toast instead of opening the scanner. A
        // null or empty value lets the scanner open.
        if(v.equals(scanQrButton)){

            //CHECK CURRENT ORDER
            if(!TextUtils.isEmpty(orderNo)){
                ToastUtils.showToast(getLocalizedString(R.string.text_completed_order));
                return;
            }

            Intent intent = new Intent(this, RichScanActivity.class);
            startActivity(intent);
            return;
        }

        if(v instanceof  ImageView){
            try{
                // The tag holds the URL set in showInfoImages, and the viewer receives a one-item
                // list under "ImageUrlList". A non-String tag throws ClassCastException, which the
                // catch below handles.
                String urlStr = (String)v.getTag(R.id.image_load_tag);
                Intent intent = new Intent(this, SubscaleImageListActivity.class);
                ArrayList<String> imageUrlList = new ArrayList<String>();
                imageUrlList.add(urlStr);
                intent.putStringArrayListExtra("ImageUrlList", imageUrlList);
                startActivity(intent);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            return;
        }
    }


}
