/*
 * Screen where the user enters an amount to move from the wallet balance to a bank card.
 * initListeners shows the first card from the BankInfo extra, builds a WalletPresenter, asks it
 * for the wallet and opens a progress dialog. The presenter answers through showBalance,
 * showError, showResult or hideLoading, and each of these dismisses that dialog. Tapping refund
 * checks the typed amount against balanceCents and checks cardId before sending a RefundRequest.
 * Tapping the card opens ChangeCardActivity, and a matching reply in onActivityResult swaps the
 * card shown.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.http.request.RefundRequest;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BankInfo;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBar;

@Deprecated
public class RefundActivity extends BaseActivity implements HomeMessageView {

    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.totalMoney)
    TextView totalMoney;
    @BindView(R.id.enterAmount)
    EditText enterAmount;
    @BindView(R.id.refund)
    Button refund;
    @BindView(R.id.cardImage)
    ImageView cardImage;
    @BindView(R.id.cardNumber)
    TextView cardNumber;
    @BindView(R.id.cardview)
    CardView cardview;

    private Dialog loadingDialog;
    private BankInfo bankInfo;
    /**
     * Id of the card the refund goes to. It stays 0 when no card was passed, and the refund check
     * treats 0 as no card.
     */
    private int cardId;
    /**
     * Filled by showBalance from the wallet reply. It is 0 until then, so before the wallet loads
     * every positive amount is rejected as above the balance.
     */
    int balanceCents;
    /**
     * Built and attached in initListeners rather than through createPresenter, which returns null
     * on this screen.
     */
    WalletPresenter presenter;

    @Override
    protected void initData() {
        super.initData();
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        toolBar.setTitle(getLocalizedString(R.string.refund_request));

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // With a null extra or an empty card list, the card view is hidden and cardId stays 0, so
        // later refund taps stop at the card check.
        bankInfo = (BankInfo) getIntent().getSerializableExtra("bankInfo");
        if (bankInfo != null && bankInfo.getData().size() > 0) {
            showCard(bankInfo.getData().get(0));
        } else {
            Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_band_card));
            cardview.setVisibility(View.GONE);
        }
        presenter = new WalletPresenter(this);
        presenter.attachView(this);
        presenter.loadWallet();
        loadingDialog = Dialogs.showProgressDialog(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @OnClick({R.id.cardview, R.id.refund})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cardview:
                ChangeCardActivity.start(this, bankInfo);
                break;
            case R.id.refund:
                RefundRequest refundRequest = new RefundRequest();

                try {
                    // parseDouble throws NumberFormatException on empty or non-numeric text, and
                    // the catch below turns that into the unknown-error toast. Each break inside
                    // the try leaves the switch, so a rejected entry sends nothing.
                    double drawMoney = Double.parseDouble(enterAmount.getText().toString());
                    if (drawMoney <= 0.0) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_amount_than0));
                        break;
                    }
                    // amount in cents, rounded to the nearest cent as the product need not be
                    // exact, compared against the balance in cents
                    drawMoney = Math.round(drawMoney * 100);
                    // Both sides are whole cents. For example, an entry of 10.5 gives 1050, which
                    // passes against a balance of 1050 but is refused against 1049.
                    if (drawMoney > balanceCents) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_amount_less_balance));
                        break;
                    }

                    if (cardId <= 0) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_card_error));
                        break;
                    }
                    // A whole number of cents, so the cast is exact.
                    refundRequest.amount = (int) drawMoney;
                    // The card id travels as a string in bank, while cashto and from are fixed
                    // values for this screen.
                    refundRequest.cashto = "bank";
                    refundRequest.from = 0;
                    refundRequest.bank = cardId + "";
                    presenter.applyRefund(refundRequest);
                    // The progress dialog reopens while the request is pending, and showResult or
                    // showError closes it.
                    loadingDialog.show();
                } catch (Exception e) {

                    e.printStackTrace();
                    ToastUtils.showToast(getLocalizedString(R.string.text_unknown_error_));
                }
                break;
        }
    }


    /**
     * Besides closing the dialog, this callback shows the text_bank_card message to the user.
     */
    @Override
    public void hideLoading() {
        dismissLoading();
        Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_bank_card));
    }

    @Override
    public void showError(String message) {
        dismissLoading();
        ToastUtils.showError(message);
    }

    /**
     * Any result counts as success: obj is not inspected, and the screen closes after the toast.
     */
    @Override
    public void showResult(Object obj) {
        dismissLoading();
        ToastUtils.showToast(getLocalizedString(R.string.text_withdrawal_succ));
        finish();
    }

    private void showCard(BankInfo.DataBean dataBean) {
        cardId = dataBean.getId();
        // A non-empty bank number is shown after three masked groups, so "1234" displays as ****
        // **** **** 1234. A null or empty value is set unchanged.
        if (dataBean.getBankNo() != null && !dataBean.getBankNo().equals("")) {
            cardNumber.setText("**** **** **** " + dataBean.getBankNo());
        } else {
            cardNumber.setText(dataBean.getBankNo());
        }
        String brand = dataBean.getBrand();
        cardImage.setImageResource(AppUtils.getBrandIcon(brand));
    }


    @Override
    public void showBalance(String balance) {

        // Converts the balance text to cents the same way the typed amount is converted, so both
        // sides of the comparison are rounded alike; "25.50" gives 2550. Text that is not a number
        // throws NumberFormatException here, before the dialog is dismissed.
        balanceCents = (int) Math.round(Double.parseDouble(balance) * 100);
        totalMoney.setText(balance);
        AppLogger.logDebug(balanceCents + ",,");
        dismissLoading();
    }

    /**
     * Does nothing when the dialog was never created or is already closed, which lets every
     * presenter callback call it unconditionally.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a reply carrying data with request and result code 100 is handled. A missing id
        // yields -1, which matches no card and later fails the cardId check; otherwise each card
        // with the returned id is shown.
        if (data != null && requestCode == 100 && resultCode == 100) {
            cardId = data.getIntExtra("id", -1);
            for (BankInfo.DataBean de : bankInfo.getData()) {
                if (de.getId() == cardId) {
                    showCard(de);
                }
            }
        }
    }
}
