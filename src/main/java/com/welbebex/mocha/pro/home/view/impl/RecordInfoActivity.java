/*
 * Shows the details of one borrow order passed in through the Intent. initArguments looks up the
 * detail views and wires the status button. Then initListeners reads the order from the "dataBean"
 * extra and fills every view, with status and price rules keyed on getStatusX(). The views and
 * dataBean are shared fields, so initListeners works only once initArguments has set the views.
 * The button's click reads the dataBean that initListeners stored.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BorrowInfo;
import com.welbebex.mocha.pro.mine.view.impl.ReportLostActivity;
import com.welbebex.mocha.pro.pay.PaymentMethodNames;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.widget.ToolBar;

public class RecordInfoActivity extends BaseActivity  {

    /**
     * Plain fields filled by findViewById in initArguments, and null until then.
     */
    TextView statueName, statueInfo, statueBtn, orderPriceText, orderDurationText, payText, orderTimeText,
                returnAddressText, orderPowerBankText, codeText, ezText, orderNoText, orderReturnTime,
            helpPhoneTitle, orderRealPay, rentAddressText;


    @BindView(R.id.toolBar)
    ToolBar toolBar;

    @BindView(R.id.text_rented)
    TextView text_rented;
    @BindView(R.id.text_return_place)
    TextView text_return_place;

    /**
     * Set from the Intent in initListeners and read later by the status button and updatePayText.
     */
    BorrowInfo.DataBean dataBean;

    @Override
    protected void initData() {
        super.initData();
        toolBar.setTitle(getLocalizedString(R.string.left_records));
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Requires the extra put in by start, since without it dataBean is null and the calls
        // below throw.
        dataBean = (BorrowInfo.DataBean) getIntent().getSerializableExtra("dataBean");
        orderPowerBankText.setText(dataBean.getSno());
        // Status 1 uses the order_statue_use strings, 2 and 4 the completed ones and 3 the lost
        // ones. Each branch sets duration, status texts, the button label and the pay and
        // return-time lines.
        switch (dataBean.getStatusX()) {
            case 1:
                // There is no stored duration yet, so elapsed time is the current timestamp minus
                // create_time, divided by 1000: create_time 1,000,000 and now 4,600,000 pass
                // 3,600.
                orderDurationText.setText(AppUtils.formatHoursMinutesShort((DateUtil.currentTimestamp() - dataBean.getCreate_time()) / 1000));
                statueName.setText(getLocalizedString(R.string.order_statue_use));
                statueName.setTextColor(getResources().getColor(R.color.color_17BC00));
                statueInfo.setText(getLocalizedString(R.string.order_statue_use_info));
                statueBtn.setText(getLocalizedString(R.string.order_report));
                payText.setText(getLocalizedString(R.string.order_statue_use));
                orderReturnTime.setText(getLocalizedString(R.string.order_statue_use));
                break;
            case 2:
            case 4:
                orderDurationText.setText(AppUtils.formatHoursMinutes(dataBean.getUsed()));
                statueName.setText(getLocalizedString(R.string.order_statue_complete));
                statueName.setTextColor(getResources().getColor(R.color.color_17BC00));
                statueInfo.setText(getLocalizedString(R.string.order_complete_info));
                statueBtn.setText(getLocalizedString(R.string.order_rent));
                updatePayText(false);
                // Return time is create_time plus used times 60 * 1000, so used counts minutes:
                // used 90 adds 5,400,000.
                orderReturnTime.setText(DateUtil.
                        formatJapaneseDateTime(dataBean.getCreate_time() + dataBean.getUsed() * 60 * 1000));
                break;

            case 3: //3已遗失
                orderDurationText.setText(AppUtils.formatHoursMinutes(dataBean.getUsed()));
                statueName.setText(getLocalizedString(R.string.order_statue_lost));
                statueName.setTextColor(getResources().getColor(R.color.colorNewUiTextReturn));
                statueInfo.setText(getLocalizedString(R.string.order_statue_lost_info));
                statueBtn.setText(getLocalizedString(R.string.order_rent));
                orderReturnTime.setText(getLocalizedString(R.string.order_statue_lost));
                // Passing true makes the pay line show the payment method even when rmStatus is 0.
                updatePayText(true);
                break;
            default:
                // Any other status sets only a running duration, and the status texts, button
                // label and pay lines keep whatever the layout gives them.
                orderDurationText.setText(AppUtils.formatHoursMinutesShort((DateUtil.currentTimestamp() - dataBean.getCreate_time()) / 1000));
                break;
        }

        orderTimeText.setText(DateUtil.formatJapaneseDateTime(dataBean.getCreate_time()));
        orderNoText.setText((dataBean.getOrderno()));


        // A null or empty promo code, like a null or empty address below, shows as a single space.
        if (TextUtils.isEmpty(dataBean.getPromoCode())) {
            codeText.setText(" ");
        } else {
            codeText.setText(dataBean.getPromoCode());
        }
        rentAddressText.setText(TextUtils.isEmpty(dataBean.getAddress()) ? " " : dataBean.getAddress());
        // For a lost order the lost label replaces the return address.
        if (dataBean.getStatusX() == 3 ){
            returnAddressText.setText(getLocalizedString(R.string.order_statue_lost));
        } else {
            returnAddressText.setText(TextUtils.isEmpty(dataBean.getReturnAddress()) ? " " : dataBean.getReturnAddress());
        }
        int freeEz = 0;


        // If parsing fails, freeEz stays 0 and the exception is only printed.
        try {
            freeEz = Integer.valueOf(dataBean.getEz());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lost orders show 0 here whatever getEz() holds.
        if (dataBean.getStatusX() == 3) {
            ezText.setText("0");

        } else {
            ezText.setText("" + freeEz);

        }

        // Lost orders show the full cost as the paid amount and hide the struck-through price.
        if (dataBean.getStatusX() == 3) {

            orderRealPay.setText(AppUtils.currencySymbol() + dataBean.getCost());
            orderPriceText.setVisibility(View.GONE);
        } else {
            // The price before payment shows only when realPay differs from cost minus freeEz:
            // cost 300, freeEz 100 and realPay 200 hide it, while realPay 150 shows 200 struck
            // through.
            boolean showOriginPay = dataBean.getRealPay() != (dataBean.getCost() - freeEz);
            if (showOriginPay) {
                // setPaintFlags replaces the view's existing paint flags with these two.
                orderPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                orderPriceText.setText(AppUtils.currencySymbol() + (dataBean.getCost() - freeEz));
            }
            orderPriceText.setVisibility(showOriginPay ? View.VISIBLE : View.GONE);
            orderRealPay.setText(AppUtils.currencySymbol() + dataBean.getRealPay());
        }

        // The title is shown without its full-width colon and surrounding spaces.
        helpPhoneTitle.setText(getLocalizedString(R.string.help_phone_title).replace("：","").trim());
    }

    /**
     * Shows the order_unpay_text string only for a non-lost order with rmStatus 0, and otherwise
     * the name PaymentMethodNames gives for charge_way.
     */
    private void updatePayText(boolean isLost) {
        if (!isLost && dataBean.getRmStatus() == 0) {
            payText.setText(getLocalizedString(R.string.order_unpay_text));
        } else {
            payText.setText(PaymentMethodNames.getPaymentMethodName(dataBean.getCharge_way()));
        }
    }


    @Override
    protected void initArguments() {
        super.initArguments();

        statueBtn = findViewById(R.id.statue_btn);
        // Clicks read dataBean set in initListeners. Status 1 opens the lost report for the order
        // number, 2 to 4 go to MainActivity, and any other status does nothing.
        statueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dataBean.getStatusX()) {
                    case 1:
                        ReportLostActivity.start(RecordInfoActivity.this, dataBean.getOrderno());
                        break;
                    case 2:
                    case 3:
                    case 4:
                        MainActivity.start(RecordInfoActivity.this);
                        break;
                }
            }
        });
        statueName = findViewById(R.id.statue_name);
        statueInfo = findViewById(R.id.statue_info);
        orderPriceText = findViewById(R.id.orderPriceText);
        orderDurationText = findViewById(R.id.orderDurationText);
        payText = findViewById(R.id.payText);
        orderTimeText = findViewById(R.id.orderTimeText);
        rentAddressText = findViewById(R.id.rentAddressText);
        returnAddressText = findViewById(R.id.returnAddressText);
        orderPowerBankText = findViewById(R.id.orderPowerBankText);
        codeText = findViewById(R.id.codeText);
        ezText = findViewById(R.id.ezText);
        orderNoText = findViewById(R.id.orderNoText);
        orderReturnTime = findViewById(R.id.orderReturnTime);
        helpPhoneTitle = findViewById(R.id.help_phone_title);
        orderRealPay = findViewById(R.id.orderRealPay);
    }

    /**
     * The "dataBean" key must match the one read in initListeners, and the bean travels as a
     * Serializable extra.
     */
    public static void start(Context context, BorrowInfo.DataBean dataBean) {
        Intent intent = new Intent(context, RecordInfoActivity.class);
        intent.putExtra("dataBean", dataBean);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_info;
    }

}
