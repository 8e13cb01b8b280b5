/*
 * A horizontal header for the payment page, inflated from view_pay_top, with an icon, a title and
 * a content line set through setHeader.
 */
package com.welbebex.mocha.pro.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;

/**
 * 进入付费页面
 */
public class PayTopView extends LinearLayout {
    ImageView iconView;
    TextView titleView, contentView;

    public PayTopView(Context context) {
        this(context, null);
    }

    public PayTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pay_top, this);
        iconView = findViewById(R.id.top_icon);

        titleView = findViewById(R.id.header_title);
        contentView = findViewById(R.id.header_content);

    }

    /**
     * show header info
     *
     * @param title     title
     * @param content   content
     * @param isPayLost is payLost
     */
    public void setHeader(String title, String content, boolean isPayLost) {
        // The flag picks between the two header icons.
        iconView.setImageResource(isPayLost ? R.mipmap.icon_pay_top_lost : R.mipmap.icon_pay_top_order);
        // Empty or null title and content are skipped, so the layout's text or earlier text stays
        // visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

}
