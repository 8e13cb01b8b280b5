/*
 * Inflates the wallet footer layout into itself as the parent in both constructors. It keeps the
 * context and adds no behaviour beyond that layout.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;

public class WalletFooterView extends LinearLayout {

	Context context;

	public WalletFooterView(Context context) {
		super(context);
		initView(context);
	}

	public WalletFooterView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context=context;
		LayoutInflater.from(this.context).inflate(R.layout.item_wallet_footer,this);
	}
}
