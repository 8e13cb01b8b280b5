/*
 * Payment screen for a power bank order, where the "type" extra chooses the flow: 4 submits a
 * payment, 5 reports the device lost. initListeners builds the presenters and uses payType and
 * payOrderInfo, which parseBundle reads from the intent. It may fetch the missing order details
 * and load payment methods behind one loading dialog. showResult fills the views according to the
 * result type, and closes the screen after a UserChargeInfo or other BaseResponse result. Submit
 * does nothing until a payment method is selected.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.dialog.PaymentDialog;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.PayOrderInfo;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;
import com.welbebex.mocha.pro.entity.UserChargeInfo;
import com.welbebex.mocha.pro.home.presenter.HomePresenter;
import com.welbebex.mocha.pro.home.presenter.PaymentPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.home.view.HomeListView;
import com.welbebex.mocha.pro.home.view.HomeLoadingView;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.view.PayMethodView;
import com.welbebex.mocha.pro.pay.view.PayOrderInfoView;
import com.welbebex.mocha.pro.pay.view.PaySubmitInfoView;
import com.welbebex.mocha.pro.pay.view.PayTopView;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBar;

import java.util.List;

public class TopUpActivity extends BaseActivity implements HomeBaseView, HomeListView,HomeLoadingView, HomeMessageView {

    @BindView(R.id.toolBar)
    ToolBar toolBar;
    PayTopView topView;
    PayOrderInfoView orderInfoView;
    PaySubmitInfoView submitView;
    PayMethodView payMethodView;
    /**
     * -1 when the extra is missing; then neither flow applies and submit does nothing.
     */
    private int payType;
    /**
     * Read from the stored user info in showPayInfo, and passed with needMoney when a payment
     * method is picked.
     */
    private int userPoints;
    private int needMoney;
    private PaymentPresenter powerbankPayPresenter;
    private com.welbebex.mocha.pro.presenter.HomePresenter chargePresenter;
    private HomePresenter orderPresenter;
    PayOrderInfo payOrderInfo;
    private PaymentDialog paymentDialog;

    /**
     * Carries no PayOrderInfo, so payOrderInfo is null and the order-detail lookup in
     * initListeners is skipped.
     */
    public static void startWithId(Activity activity,int type,int cash,int remain,String payName,int id){
        Intent intent = new Intent(activity, TopUpActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("needMoney",cash);
        intent.putExtra("haveMoney",remain);
        intent.putExtra("name",payName);
        intent.putExtra("id",id);
        activity.startActivity(intent);
    }

    /**
     * If the passed order has an empty start time, initListeners fetches the borrow details to
     * fill it in.
     */
    public static void startWithOrder(Activity activity,int type,int cash,int remain,String payName,PayOrderInfo orderInfo){
        Intent intent = new Intent(activity, TopUpActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("needMoney",cash);
        intent.putExtra("haveMoney",remain);
        intent.putExtra("name",payName);
        intent.putExtra("PayOrderInfo",orderInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(paymentDialog!=null) {
            paymentDialog.dismiss();
            paymentDialog = null;
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        payType = getIntent().getIntExtra("type",-1);
        needMoney = getIntent().getIntExtra("needMoney",-1);
        payOrderInfo = getIntent().getParcelableExtra("PayOrderInfo");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_up;
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        toolBar.setTitle(getLocalizedString(R.string.payment_titme));
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        topView = findViewById(R.id.pay_top_view);
        orderInfoView = findViewById(R.id.order_info_view);
        payMethodView = findViewById(R.id.pay_method_view);
        payMethodView.setViewStyle(1);

        // Picking a method refreshes the payable amount from needMoney, userPoints and the chosen
        // item.
        payMethodView.setOnPaymentClickCallback(new PayMethodView.OnPaymentClickListener() {
            @Override
            public void onPaymentSelected(PaymentMethodBean.PaymentItem paymentItem) {
                submitView.showPaymentAmount(needMoney, userPoints,paymentItem);
            }
        });

        submitView = findViewById(R.id.pay_submit_view);
        submitView.setSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentMethodBean.PaymentItem selectBean = payMethodView.getSelectBean();
                // With no method selected, a toast is shown and no request is sent.
                if(selectBean==null) {
                    ToastUtils.showToast(getLocalizedString(R.string.pay_method_unselect));
                    return;
                }
                // Type 5 reports the order's device as lost. Type 4 submits the payment with the
                // method id, method and order number. Both show the loading dialog, which
                // showResult or showError later hides.
                if(payType==5){
                    chargePresenter.reportDeviceLost(payOrderInfo.getOrderNo());
                    showLoadingDialog();
                }else if(payType==4){
                    showLoadingDialog();
                    powerbankPayPresenter.submitPayment(selectBean.getId(),selectBean.getPaymentMethod(),payOrderInfo.getOrderNo());
                }
            }
        })  ;
    }

    /**
     * Type 4 shows the order panel and a header with the power bank number. Type 5 shows a header
     * with the order number, or an empty string when there is no order. Any other type changes
     * nothing.
     */
    private void showPayInfo(){
        userPoints = UserPrefs.getInstance(this).getUserInfo().getData().getPoint();
        if(payType==4){
            orderInfoView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            topView.setHeader(getLocalizedString(R.string.payment_powerbank), getLocalizedString(R.string.text_power_no)+payOrderInfo.getPowerBankId(),false);
        }else if(payType==5){
            topView.setVisibility(View.VISIBLE);
            topView.setHeader(getLocalizedString(R.string.payment_powerbank),payOrderInfo!=null?getLocalizedString(R.string.payment_orderNo)+payOrderInfo.getOrderNo():"",true);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Set when either request starts, so a single loading dialog covers both. Any result
        // dismisses it, so the dialog goes away when the first of the two results arrives.
        boolean loading = false;
        chargePresenter = new com.welbebex.mocha.pro.presenter.HomePresenter(this);
        chargePresenter.attachView(this);
        orderPresenter = new HomePresenter(this);
        orderPresenter.attachView(this);

        powerbankPayPresenter = new PaymentPresenter(this);
        powerbankPayPresenter.attachView(this);
        // An empty start time means the order details are not known yet, so the borrow record is
        // queried.
        if(payOrderInfo!=null && TextUtils.isEmpty(payOrderInfo.getStartTime())){
            orderPresenter.queryBorrowOne(payOrderInfo.getOrderNo());
            loading = true;
        }

        if(payType==4 || payType==5){
            powerbankPayPresenter.loadPaymentMethods();
            loading = true;
        }

        if(loading) {
            showLoadingDialog();
        }

        // Shows what the order already holds; it is redrawn after the borrow query returns.
        if(payOrderInfo!=null) {
            orderInfoView.setOrderInfo(payOrderInfo);
        }
        showPayInfo();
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
        if(data instanceof UserChargeInfo) {
            finish();
        }else  if(data instanceof QueryBorrowOneInfo){
            //订单基础信息
            QueryBorrowOneInfo borrowOneInfo = (QueryBorrowOneInfo) data;
            // Duration is now minus the creation time, divided by 1000. Example: created 125,000
            // ms ago gives 125 seconds for formatting. The end time is shown as "Now".
            payOrderInfo.setStartTime(DateUtil.formatEnglishDateTime(borrowOneInfo.getData().getCreate_time()));
            payOrderInfo.setPowerBankId(borrowOneInfo.getData().getSno());
            payOrderInfo.setEndTime("Now");
            payOrderInfo.setDuration(AppUtils.formatMinutesSeconds((System.currentTimeMillis()- borrowOneInfo.getData().getCreate_time())/1000));
            orderInfoView.setOrderInfo(payOrderInfo);
            // The header shows the power bank number that arrived just now.
            showPayInfo();
        }else if(data instanceof PaymentMethodBean){
            payMethodView.setPaymentItems(((PaymentMethodBean)data).getData());
        }else if(data instanceof BaseResponse){
            finish();
        }
    }



    /**
     * Bound to no views, so this handler never runs.
     */
    @OnClick({})
    public void onViewClicked(View view) {
    }

    /**
     * No base presenter is used; initListeners creates all three presenters.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showHomeList(List list) {

    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void showBalance(String language) {

    }
}
