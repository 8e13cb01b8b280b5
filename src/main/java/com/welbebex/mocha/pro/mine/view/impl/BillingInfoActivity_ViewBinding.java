/*
 * Binds BillingInfoActivity's nine view fields to the views found by id in a source view, and
 * clears them again on unbind. The constructor looks up each id with Utils.findRequiredViewAsType,
 * which fails when a view is missing or has the wrong type and names the field in its message.
 * unbind nulls the stored target first and then every field.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class BillingInfoActivity_ViewBinding implements Unbinder {
    private BillingInfoActivity target;

    @UiThread
    public BillingInfoActivity_ViewBinding(BillingInfoActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.headImage = Utils.findRequiredViewAsType(source, R.id.head, "field 'headImage'", CircleImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
        target.relationText = Utils.findRequiredViewAsType(source, R.id.shenfen, "field 'relationText'", TextView.class);
        target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", TextView.class);
        target.orderNo = Utils.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BillingInfoActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields are, which is what makes a repeated unbind
        // detectable by the check above.
        this.target = null;

        target.toolBar = null;
        target.count = null;
        target.headImage = null;
        target.nameText = null;
        target.relationText = null;
        target.payment = null;
        target.orderNo = null;
        target.time = null;
        target.close = null;
    }
}
