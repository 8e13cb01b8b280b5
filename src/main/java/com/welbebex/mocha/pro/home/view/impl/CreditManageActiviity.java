/*
 * Shows one stored payment method, passed in the PaymentItem intent extra, and lets the user
 * delete it or make it the default through WalletPresenter. initArguments finds the views and sets
 * click handlers; initListeners creates the presenter, reads the extra and fills the views, so it
 * relies on initArguments having run first. Delete goes through a confirm dialog to deleteCard,
 * while the default button calls the presenter directly. showResult closes the screen with
 * RESULT_OK for any result; showError keeps it open with a toast.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.dialog.CommonDialog;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.widget.ToolBarNew;
import com.stripe.android.model.Card;

public class CreditManageActiviity extends BaseActivity implements HomeMessageView {
    ToolBarNew toolBar;
    ImageView cardImage;
    TextView brandText;
    TextView numberText;
    TextView unbindButton;
    TextView defaultButton;
    private WalletPresenter presenter;
    /**
     * Read from the intent in initListeners; both button handlers use its id, so they depend on
     * that read having succeeded.
     */
    PaymentMethodBean.PaymentItem paymentItem;
    /**
     * At most one confirm dialog is kept; it is replaced on each delete tap and cleared on
     * destroy.
     */
    CommonDialog confirmDialog;

    @Override
    protected void initArguments() {
        super.initArguments();
        // 标题栏设置
        toolBar = findViewById(R.id.toolBar);
        toolBar.setTitle(getLocalizedString(R.string.credit_manage_title));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
        cardImage = findViewById(R.id.credit_img);
        brandText = findViewById(R.id.credit_brand);
        numberText = findViewById(R.id.credit_num);
        unbindButton = findViewById(R.id.unbind_credit);
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
        defaultButton = findViewById(R.id.default_credit);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置默认
                showLoadingDialog();
                // Sends only the item's id; the loading dialog shown first is closed by showResult
                // or showError.
                presenter.setDefaultPaymentMethod(paymentItem.getId());
            }
        });
    }

    private void showDeleteConfirm() {
        // Dismissing any earlier dialog first keeps repeated taps from stacking dialogs.
        dismissConfirmDialog();
        confirmDialog = new CommonDialog(this, 1);
        confirmDialog.setContent(getLocalizedString(R.string.text_delete_card));
        confirmDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType type) {
                // Only the submit choice deletes; every choice closes the dialog.
                if (type == CommonDialog.CommonClickType.TYPE_SUBMIT) {
                    deleteCard();
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    private void deleteCard() {
        showLoadingDialog();
        // Deauthorizing passes both the id and the payment method code.
        presenter.deauthorizePaymentMethod(paymentItem.getId(), paymentItem.getPaymentMethod());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The presenter is created here rather than by createPresenter, which returns null.
        presenter = new WalletPresenter(this);
        presenter.attachView(this);
        unbindButton.setText(getLocalizedString(R.string.credit_delete_btn));
        defaultButton.setText(getLocalizedString(R.string.pay_change_default_button));
        // 显示数据
        paymentItem = (PaymentMethodBean.PaymentItem) getIntent().getSerializableExtra("PaymentItem");
        // With no item nothing can be shown, so the screen closes; the return stops the null item
        // being read below.
        if (paymentItem == null){
            ToastUtils.showToast(getLocalizedString(R.string.payment_manage_error));
            finish();
            return;
        }
        int paymentMethod = paymentItem.getPaymentMethod();
        // Code 2 shows the masked number and brand, codes 8, 15, 6 and 11 hide both texts and show
        // a fixed icon, and any other code leaves the layout's defaults.
        switch (paymentMethod){
            case 2:
                if (!TextUtils.isEmpty(paymentItem.getCardNo())){
                    // Only the stored digits follow a fixed mask, e.g. cardNo "1234" gives "****
                    // **** **** 1234"; an empty value shows four groups of stars.
                    numberText.setText("**** **** **** "+paymentItem.getCardNo());
                }else {
                    numberText.setText("**** **** **** ****");
                }
                String brand = paymentItem.getBrand();
                brandText.setText(brand);
                // Stripe's Card.getBrandIcon maps the brand string to its icon resource.
                cardImage.setImageResource(Card.getBrandIcon(brand));
                break;
            case 8:
                numberText.setVisibility(View.GONE);
                brandText.setVisibility(View.GONE);
                cardImage.setImageResource(R.mipmap.icon_pay_line);
                break;
            case 15:
                numberText.setVisibility(View.GONE);
                brandText.setVisibility(View.GONE);
                cardImage.setImageResource(R.mipmap.icon_pay_paypay);
                break;
            case 6:
                numberText.setVisibility(View.GONE);
                brandText.setVisibility(View.GONE);
                cardImage.setImageResource(R.mipmap.icon_merpay_wallet);
                // This icon is shown at its own size instead of the layout's fixed size.
                cardImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cardImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case 11:
                numberText.setVisibility(View.GONE);
                brandText.setVisibility(View.GONE);
                cardImage.setImageResource(R.mipmap.icon_pay_docomo);
                break;
        }
        // Hidden when the item is already the default or is not valid, e.g. default false and
        // valid true shows it.
        defaultButton.setVisibility(paymentItem.isDefaultPayment() || !paymentItem.isValid() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showBalance(String language) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_manage;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {
        dismissLoading();
        ToastUtils.showError(message);
    }

    @Override
    public void showResult(Object t) {
        dismissLoading();
        // Any result returns RESULT_OK and closes the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a confirm dialog that is still open so it doesn't stay attached to a destroyed
        // activity.
        dismissConfirmDialog();
    }
}
