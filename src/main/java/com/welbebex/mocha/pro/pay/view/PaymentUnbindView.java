/*
 * Lists payment items in a vertical scroll as tappable rows and passes each row tap to one
 * listener, with the tapped row's payment item as the view's tag.
 */
package com.welbebex.mocha.pro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.entity.PaymentSupport;
import com.welbebex.mocha.util.AppUtils;

import java.util.List;

/**
 * 不需要Banding的支付方式
 */
public class PaymentUnbindView extends ScrollView implements View.OnClickListener {
    Context context;
    OnClickListener clickListener;

    public PaymentUnbindView(Context context) {
        this(context, null);
    }

    public PaymentUnbindView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
    }

    public void setPaymentItems(List<PaymentMethodBean.PaymentItem> items) {
        // Drops earlier rows before any null check, so a null list leaves the view empty.
        removeAllViews();
        if (items == null)
            return;
        // The rows are wrapped in one LinearLayout because a ScrollView takes a single direct
        // child.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < items.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_payment_unbind, null);
            ImageView iconView = itemView.findViewById(R.id.item_icon);
            TextView contentView = itemView.findViewById(R.id.item_content);
            // Each row is added at full width and at the fixed dp_65 height.
            linearLayout.addView(itemView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_65));

            PaymentMethodBean.PaymentItem payData = items.get(i);
            itemView.setTag(payData);
            itemView.setOnClickListener(this);
            // A credit card shows its brand icon and the masked card number. Line Pay, Merpay and
            // docomo keep only their icon, and INVISIBLE still reserves the text's space. Other
            // codes keep the layout defaults.
            if (payData.getPaymentMethod() == PaymentSupport.PAY_CREDIT.value()) {
                iconView.setImageResource(AppUtils.getBrandIcon(payData.getBrand()));
                contentView.setText("*** *** *** " + payData.getCardNo());
                contentView.setVisibility(VISIBLE);
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_LINEPAY.value()) {
                iconView.setImageResource(R.mipmap.icon_pay_line);
                contentView.setVisibility(INVISIBLE);
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_MERPAY.value()) {
                iconView.setImageResource(R.mipmap.icon_merpay_wallet);
                contentView.setVisibility(INVISIBLE);
            } else if (payData.getPaymentMethod() == PaymentSupport.PAY_DOCOMO.value()) {
                iconView.setImageResource(R.mipmap.icon_pay_docomo);
                contentView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Forwards the tapped row itself, so the listener reads the payment item from the view's tag.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Overridden so the listener receives row taps. It is only stored and never passed to super,
     * so taps on the scroll view itself do not reach it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        this.clickListener = listener;
    }
}
