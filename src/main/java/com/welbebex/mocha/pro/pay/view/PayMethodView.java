/*
 * Builds a vertical list of payment-method rows from a list of payment items and keeps exactly one
 * row selected. setPaymentItems inflates one row per item, draws its icon and label, and picks the
 * initial selection. In style 1 it also marks invalid items as disabled and honours the item
 * flagged as default. Each item's select flag is the state of record: clicks rewrite the flags,
 * and refreshSelectState copies them onto the rows. The listener hears each newly selected item,
 * so set the listener and the style before setPaymentItems for the first selection to be reported
 * and styled.
 */
package com.welbebex.mocha.pro.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.entity.PaymentSupport;
import com.welbebex.mocha.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换支付方式
 */
public class PayMethodView extends LinearLayout implements View.OnClickListener {
    Context context;
    //1 标记不可用的支付方式
    int viewStyle;
    //列表数据
    List<PaymentMethodBean.PaymentItem> paymentItems;
    /**
     * Keyed by row position 0..n-1, which is the same index as in paymentItems, so the two can be
     * walked together.
     */
    SparseArray<View> itemViews = new SparseArray<>();
    OnPaymentClickListener clickCallback;

    public PayMethodView(Context context) {
        this(context, null);
    }

    public PayMethodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paymentItems = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * @param style 界面样式，1标记不可用的支付方式
     */
    public void setViewStyle(int style) {
        this.viewStyle = style;
    }

    /**
     * Rebuilds everything from scratch, so rows and selection from an earlier call are dropped. A
     * null list yields an empty view.
     */
    public void setPaymentItems(List<PaymentMethodBean.PaymentItem> itemList) {
        removeAllViews();
        paymentItems.clear();
        itemViews.clear();
        if (itemList != null) {
            paymentItems.addAll(itemList);
        }
        // Stays -1 unless style 1 finds an item flagged as default. If several are flagged, the
        // last one wins.
        int defaultCheckIndex = -1;
        for (int i = 0; i < paymentItems.size(); i++) {
            // Inflated with no parent, so the row's size comes from the addView call below instead
            // of the layout's root params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_payment_method, null);
            ImageView iconView = itemView.findViewById(R.id.method_icon);
            TextView nameView = itemView.findViewById(R.id.method_name);
            itemView.setOnClickListener(this);
            itemViews.put(i, itemView);

            PaymentMethodBean.PaymentItem payData = paymentItems.get(i);
            // The item is stored as the tag so that onClick can find which item was tapped.
            itemView.setTag(payData);
            // Only the credit-card branch sets the name text; the other methods keep the label
            // from the row layout. Codes outside these branches keep the layout's default icon.
            if (payData.getPaymentMethod() == PaymentSupport.PAY_LINEPAY.value()) {
                //Line pay
                iconView.setImageResource(R.mipmap.icon_pay_line);
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_MERPAY.value()) {
                //Merpay
                iconView.setImageResource(R.mipmap.icon_merpay_wallet);
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_DOCOMO.value()) {
                iconView.setImageResource(R.mipmap.icon_pay_docomo);
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_CREDIT.value()) {
                //信用卡 brand
                if (TextUtils.isEmpty(payData.getCardNo())) {
                    iconView.setImageResource(R.mipmap.icon_pay_credit_default);
                    nameView.setText(App.language.getString("pay_method_credit"));
                } else {
                    iconView.setImageResource(AppUtils.getBrandIcon(payData.getBrand()));
                    // Shows only the stored card number after a mask, so getCardNo is expected to
                    // hold the trailing digits.
                    nameView.setText("**** **** **** " + payData.getCardNo());
                }
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_PAY.value()) {
                iconView.setImageResource(R.mipmap.icon_pay_paypay);
            }
            boolean isDisable = false;
            if (viewStyle == 1) {
                View isDisableView = itemView.findViewById(R.id.icon_disable);
                // For a valid item the row shows the select marker and stays enabled; for an
                // invalid one it shows the disable marker and is disabled.
                isDisable = !payData.isValid() && viewStyle == 1;
                isDisableView.setVisibility(isDisable ? VISIBLE : GONE);
                itemView.findViewById(R.id.icon_select).setVisibility(isDisable ? View.GONE : View.VISIBLE);
                if (payData.isDefaultPayment())
                    defaultCheckIndex = i;
                itemView.setEnabled(!isDisable);
            }

            // Every row is given the same fixed height from the dp_60 dimension.
            addView(itemView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_60));
        }
        // Runs after all rows are added so that setSelectView can walk every row.
        setSelectView(findDefaultIndex(defaultCheckIndex));
    }

    /**
     * Writes the select flag of every item, so exactly the item at selectIndex ends up selected.
     * It notifies the listener once for that item; an index out of range selects nothing.
     */
    private void setSelectView(int selectIndex) {
        //选中指定项
        for (int i = 0; i < itemViews.size(); i++) {
            PaymentMethodBean.PaymentItem payData = paymentItems.get(i);
            payData.setSelect(i == selectIndex);
            itemViews.get(i).setSelected(payData.isSelect());
            if (i == selectIndex && clickCallback != null)
                clickCallback.onPaymentSelected(payData);
        }
    }

    /**
     * Example in style 1: with items [valid, invalid default], index 1 is invalid, so the scan
     * returns 0. With [invalid, valid default], it returns 1. If no item is valid, or the style is
     * not 1, the result is 0.
     */
    private int findDefaultIndex(int defaultCheckIndex) {
        //display all payment method,and find default pay index
        if (viewStyle == 1) {
            if (defaultCheckIndex == -1 || defaultCheckIndex >= paymentItems.size() || !paymentItems.get(defaultCheckIndex).isValid()) {
                for (int i = 0; i < paymentItems.size(); i++) {
                    if (paymentItems.get(i).isValid()) {
                        return i;
                    }
                }
            } else {
                return defaultCheckIndex;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Clicks without an item tag are ignored.
        if (v.getTag() instanceof PaymentMethodBean.PaymentItem) {
            PaymentMethodBean.PaymentItem selectItem = (PaymentMethodBean.PaymentItem) v.getTag();
            for (int i = 0; i < paymentItems.size(); i++) {
                PaymentMethodBean.PaymentItem payData = paymentItems.get(i);
                // Items are matched by id, so every item sharing the tapped item's id is toggled,
                // and all others are cleared.
                if (payData.getId() == selectItem.getId()) {
                    if (viewStyle == 1) {
                        if (payData.isValid()) {
                            // Toggling means a second tap on the selected row leaves nothing
                            // selected, and then getSelectBean returns null.
                            payData.setSelect(!payData.isSelect());
                            if (payData.isSelect() && clickCallback != null) {
                                clickCallback.onPaymentSelected(payData);
                            }
                        } else {
                            payData.setSelect(false);
                        }
                    } else {
                        payData.setSelect(!payData.isSelect());
                        if (payData.isSelect() && clickCallback != null) {
                            clickCallback.onPaymentSelected(payData);
                        }
                    }
                } else
                    payData.setSelect(false);
            }
            // The flags have been changed only on the items so far; this pushes them onto the row
            // views.
            refreshSelectState();
        }
    }

    /**
     * In style 1 it also re-syncs the disable marker with each item's current validity.
     */
    private void refreshSelectState() {
        for (int i = 0; i < itemViews.size(); i++) {
            PaymentMethodBean.PaymentItem payData = paymentItems.get(i);
            itemViews.get(i).setSelected(payData.isSelect());
            if (viewStyle == 1)
                itemViews.get(i).findViewById(R.id.icon_disable).setVisibility(payData.isValid() ? GONE : VISIBLE);
        }
    }

    /**
     * Returns the first item whose flag is set, or null if none is.
     */
    public PaymentMethodBean.PaymentItem getSelectBean() {
        for (int i = 0; i < paymentItems.size(); i++) {
            PaymentMethodBean.PaymentItem payData = paymentItems.get(i);
            if (payData.isSelect()) {
                return payData;
            }
        }
        return null;
    }

    public void setOnPaymentClickCallback(OnPaymentClickListener listener) {
        this.clickCallback = listener;
    }

    public interface OnPaymentClickListener {
        void onPaymentSelected(PaymentMethodBean.PaymentItem payBean);
    }
}
