/*
 * Waits for the wallet balance, then, when the report button is tapped, turns the stored
 * per-device price into a TopUpActivity payment for the order. Setup attaches a WalletPresenter
 * and calls loadWallet, whose reply reaches showBalance and sets the balance field. The button
 * handler reads that field, the order number from the intent and the system config in UserPrefs,
 * and closes the screen whether or not the payment screen opened.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.PayOrderInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;
import com.welbebex.mocha.widget.ToolBarNew;

/**
 * Starts a paid lost-device report for one order. It first fetches the wallet balance, then opens
 * TopUpActivity with the configured per-device price.
 */
public class ReportLostActivity extends BaseActivity implements HomeBaseView, HomeMessageView {
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.reportLost)
    Button reportLost;

    /**
     * Shown from initListeners and dismissed through hideDialog by every presenter callback.
     */
    private Dialog loadingDialog;

    private String orderNo;
    private WalletPresenter walletPresenter;

    /**
     * Whole-number balance: 0 until showBalance runs, then the parsed wallet value cut toward
     * zero.
     */
    int balance;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_lost;
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no base presenter; the WalletPresenter is created and attached by hand in
        // initListeners.
        return null;
    }

    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, ReportLostActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Read here rather than in parseBundle; the report button checks it for emptiness.
        orderNo = getIntent().getStringExtra("orderNo");
        walletPresenter = new WalletPresenter(this);
        walletPresenter.attachView(this);
        walletPresenter.loadWallet();

        // The dialog stays up until showBalance or a failure callback hides it.
        loadingDialog = Dialogs.showProgressDialog(this);


    }

    @Override
    protected void initData() {
        super.initData();

        toolBar.setTitle(getLocalizedString(R.string.title_report_lost));

        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });

    }

    @OnClick(R.id.reportLost)
    public void onViewClicked() {
        // balance is 0 until showBalance runs, so only a negative parsed value is rejected here.
        if (TextUtils.isEmpty(orderNo) || balance <= -1){
            ToastUtils.showToast(getLocalizedString(R.string.text_error));
            return;
        }
        if (UserPrefs.getInstance(this).getSystemConfig() != null) {
            SystemConfig systemConfig = UserPrefs.getInstance(this).getSystemConfig();
            if (systemConfig.getData().getConfig() != null) {
                // This holds the configured price per device and must be a whole-number string,
                // since parseInt throws on "2.5".
                int amount = Integer.parseInt(systemConfig.getData().getConfig().getPrice_per_device());
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setOrderNo(orderNo);


                // The amount is the configured price and the balance is the truncated value from
                // showBalance. This screen closes right after, so going back from the payment
                // screen skips it.
                TopUpActivity.startWithOrder(this, 5, amount, balance, "Report Lost", payOrderInfo);
                ReproTracker.trackEvent(NavigationKeys.deviceReportPage);
                finish();
                return;
            }
        }
        // TopUpActivity was not started, for example because no system config is stored: the user
        // is told, and the screen closes.
        ToastUtils.showToast(getLocalizedString(R.string.text_error));
        finish();
    }

    @Override
    public void hideLoading() {
        ToastUtils.showToast("");
        hideDialog();
    }

    @Override
    public void showError(String msg) {
        hideDialog();
        // A null message closes the dialog without showing a toast.
        if (msg != null) {
            ToastUtils.showError(msg);
        }
    }

    @Override
    public void showResult(Object object) {
        hideDialog();
        // Any result is reported as success and closes the screen.
        ToastUtils.showToast(getLocalizedString(R.string.text_purpose));
        finish();
    }

    private void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    public void showBalance(String message) {
        hideDialog();
        // The cast cuts toward zero: "12.75" gives 12, and "-0.4" gives 0, which still passes the
        // button check, while "-3.2" gives -3 and is rejected. A non-numeric message throws
        // NumberFormatException.
        balance = (int) Double.parseDouble(message);

    }
}
