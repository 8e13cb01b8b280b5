/*
 * Shows one order's time range, duration and order number in a vertical layout inflated from
 * view_pay_info.
 */
package com.welbebex.mocha.pro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.entity.PayOrderInfo;

/**
 * 订单信息
 */
public class PayOrderInfoView extends LinearLayout {
    TextView timeText, durationText, orderNoText;


    public PayOrderInfoView(Context context) {
        this(context, null);
    }

    public PayOrderInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates straight into this layout, so the text views found below are children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.view_pay_info, this);
        durationText = findViewById(R.id.orderDurationText);
        timeText = findViewById(R.id.orderTimeText);
        orderNoText = findViewById(R.id.orderNoText);
    }


    public void setOrderInfo(PayOrderInfo info) {
        // A null info leaves whatever text was shown before.
        if (info != null) {
            timeText.setText(info.getStartTime() + " - " + info.getEndTime());
            durationText.setText(info.getDuration());
            orderNoText.setText(info.getOrderNo());
        }
    }
}
