/*
 * Shows the user's saved payment methods as a list with a header (item count) and a footer
 * (add-payment button). initData creates the header, footer and both presenters and starts the
 * first load; initListeners builds the adapter over paymentItems and attaches the header and
 * footer. showResult handles every presenter response by its type. Returning from the manage or
 * add screen with RESULT_OK reloads the list, and each profile fetch on resume is cached in
 * UserPrefs.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.ChargeInfo;
import com.welbebex.mocha.pro.entity.ProductInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.result.HomeResult;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.pro.mine.view.impl.SettingDataView;
import com.welbebex.mocha.pro.pay.BindPaymentActivity;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.entity.PaymentSupport;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;
import com.welbebex.mocha.widget.WalletFooterView;
import com.welbebex.mocha.widget.WalletHeaderView;
import com.stripe.android.model.Card;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity implements HomeMessageView, SettingDataView {

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    WalletHeaderView headerView;
    WalletFooterView footerView;

    private ProfilePresenter profilePresenter;
    private WalletPresenter walletPresenter;

    private BaseQuickAdapter adapter;
    /**
     * Last payment response received; it is also saved to UserPrefs in showResult.
     */
    private PaymentMethodBean paymentResponse;
    private List<PaymentMethodBean.PaymentItem> paymentItems = new ArrayList<>();

    /**
     * Charge results are inserted at index 0 with type 10, and product results are appended with
     * type 11.
     */
    List<HomeResult> extraItems = new ArrayList<>();

    /**
     * The loading dialog is dismissed only once both a charge and a product result have arrived;
     * both flags are then reset so the next pair is awaited again.
     */
    private boolean chargeLoaded = false;
    private boolean productLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on profilePresenter having been created in initData; the fetched profile is
        // cached in UserPrefs by showResult.
        profilePresenter.fetchProfile();
    }

    @Override
    protected void initData() {
        super.initData();

        toolBar.setTitle(getLocalizedString(R.string.left_wallet));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });

        footerView = new WalletFooterView(this);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReproTracker.trackEvent(NavigationKeys.addPaymentPage);
                // Request code 1002 is matched in onActivityResult to reload the list after a
                // payment method is added.
                startActivityForResult(new Intent(WalletActivity.this, BindPaymentActivity.class), 1002);
            }
        });

        headerView = new WalletHeaderView(this);

        profilePresenter = new ProfilePresenter(this);
        profilePresenter.attachView(this);

        walletPresenter = new WalletPresenter(this);
        walletPresenter.attachView(this);

        // The dialog is closed by showResult, showError or hideLoading, whichever the presenter
        // calls.
        showLoadingDialog();
        walletPresenter.loadWalletPaymentMethods();

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ReproTracker.trackEvent(NavigationKeys.walletPage);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Backed by paymentItems; showResult clears and refills that same list instead of
        // replacing it.
        adapter = new BaseQuickAdapter<PaymentMethodBean.PaymentItem, BaseViewHolder>(R.layout.item_card_wallet, paymentItems) {

            @Override
            protected void convert(BaseViewHolder helper, PaymentMethodBean.PaymentItem item) {
                // Registers the whole row as a child click target, which routes taps to the
                // OnItemChildClickListener set below.
                helper.addOnClickListener(new int[]{R.id.itemView});

                // The default badge appears only for a valid default method, and the disabled
                // badge for any invalid one, so an invalid default shows only the disabled badge.
                helper.getView(R.id.default_icon).setVisibility(item.isDefaultPayment() && item.isValid() ? View.VISIBLE : View.GONE);

                helper.getView(R.id.disable_icon).setVisibility(item.isValid() ? View.GONE : View.VISIBLE);

                TextView itemCardNumber = helper.getView(R.id.cardNumber);
                ImageView cardImage = helper.getView(R.id.cardImage);
                TextView cardBrand = helper.getView(R.id.cardBrand);

                // 2 is a card payment; the other codes are wallet-type payment methods
                if (item.getPaymentMethod() == PaymentSupport.PAY_CREDIT.value()) {
                    if (!TextUtils.isEmpty(item.getCardNo())) {
                        // Only the last digits are stored, so a cardNo of 1234 is shown as "****
                        // **** **** 1234".
                        itemCardNumber.setText("**** **** **** " + item.getCardNo());
                        itemCardNumber.setVisibility(View.VISIBLE);
                        cardBrand.setText(item.getBrand());
                        cardBrand.setVisibility(View.VISIBLE);
                    } else {
                        // A card without a number hides both texts but still gets a brand icon
                        // below.
                        itemCardNumber.setVisibility(View.GONE);
                        cardBrand.setVisibility(View.GONE);
                    }
                    // Card.getBrandIcon maps the brand name to the payment library's brand
                    // drawable.
                    cardImage.setImageResource(Card.getBrandIcon(item.getBrand()));
                } else {
                    itemCardNumber.setVisibility(View.GONE);
                    cardBrand.setVisibility(View.GONE);
                    // Any other non-card code clears the image, so a recycled row shows no icon
                    // of an earlier item.
                    if (item.getPaymentMethod() == PaymentSupport.PAY_MERPAY.value()) {
                        cardImage.setImageResource(R.mipmap.icon_merpay_wallet);
                    } else if (item.getPaymentMethod() == PaymentSupport.PAY_LINEPAY.value()) {
                        cardImage.setImageResource(R.mipmap.icon_pay_line);
                    } else if (item.getPaymentMethod() == PaymentSupport.PAY_DOCOMO.value()) {
                        cardImage.setImageResource(R.mipmap.icon_pay_docomo);
                    } else if (item.getPaymentMethod() == PaymentSupport.PAY_PAY.value()) {
                        cardImage.setImageResource(R.mipmap.icon_pay_paypay);
                    } else {
                        cardImage.setImageDrawable(null);
                    }
                }
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside paymentItems are ignored, so a tap that does not map to a
                // stored item opens nothing.
                if (position < paymentItems.size()) {
                    PaymentMethodBean.PaymentItem item = paymentItems.get(position);
                    Intent intent = new Intent(WalletActivity.this, CreditManageActiviity.class);
                    intent.putExtra("PaymentItem", item);
                    // Request code 1001 triggers a reload on return, as does 1002.
                    startActivityForResult(intent, 1001);
                }
            }
        });
        // The header and footer are views created in initData, so they must already exist at this
        // point.
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String content) {
        dismissLoading();
    }

    @Override
    public void showResult(Object result) {
        // Responses from both presenters arrive here, and the branch is chosen by the runtime type
        // of the result.
        if (result instanceof PaymentMethodBean) {
            dismissLoading();
            paymentResponse = (PaymentMethodBean) result;

            paymentItems.clear();
            // A response with null data leaves the list empty, so the header shows a count of 0.
            if (paymentResponse.getData() != null) {
                paymentItems.addAll(paymentResponse.getData());
            }
            if (headerView != null) {
                headerView.setCredit(paymentItems.size());
            }

            UserPrefs.getInstance(this).savePaymentMethod(paymentResponse);
            // Passing the same list instance back makes the adapter redraw every row from the
            // refilled contents.
            adapter.setNewData(paymentItems);
        } else if (result instanceof ProfileInfo) {
            UserPrefs.getInstance(this).saveProfile((ProfileInfo) result);
            dismissLoading();
        } else if (result instanceof ChargeInfo) {
            ChargeInfo data = (ChargeInfo) result;

            extraItems.add(0, new HomeResult(10, data));
            chargeLoaded = true;
        } else if (result instanceof ProductInfo) {
            ProductInfo data = (ProductInfo) result;

            extraItems.add(new HomeResult(11, data));
            productLoaded = true;
        }
        if (productLoaded && chargeLoaded) {
            productLoaded = false;
            chargeLoaded = false;

            dismissLoading();
        }
    }

    @Override
    public void showBalance(String languageCode) {

    }

    @Override
    public String getSignTimestamp(int type) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the list as it is.
        if ((requestCode == 1001 || requestCode == 1002) && resultCode == RESULT_OK) {
            showLoadingDialog();
            walletPresenter.loadWalletPaymentMethods();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen creates and attaches its two presenters itself in
        // initData.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }
}
