/*
 * Binds RefundActivity's seven views to its fields and sends clicks on the refund button and the
 * card view to onViewClicked(View), which tells them apart by id. Both clickable views are also
 * kept privately, so that unbind can remove their listeners after clearing the activity's fields.
 * unbind throws if it is called a second time.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class RefundActivity_ViewBinding implements Unbinder {

    private RefundActivity target;

    /**
     * Runs on the UI thread against the inflated root. Any id that is missing or has the wrong
     * view type makes the lookup throw, naming the field in the message.
     */
    @UiThread
    public RefundActivity_ViewBinding(RefundActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
        target.totalMoney = Utils.findRequiredViewAsType(source, R.id.totalMoney, "field 'totalMoney'", TextView.class);
        target.enterAmount = Utils.findRequiredViewAsType(source, R.id.enterAmount, "field 'enterAmount'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.refund, "field 'refund' and method 'onViewClicked'");
        target.refund = Utils.castView(view, R.id.refund, "field 'refund'", Button.class);
        refundView = view;
        // Passing the clicked view lets the single handler switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.cardImage = Utils.findRequiredViewAsType(source, R.id.cardImage, "field 'cardImage'", ImageView.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cardview, "field 'cardview' and method 'onViewClicked'");
        target.cardview = Utils.castView(view, R.id.cardview, "field 'cardview'", CardView.class);
        cardviewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Nulling this.target first makes a repeated unbind throw instead of clearing the views
        // twice.
        RefundActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.totalMoney = null;
        target.enterAmount = null;
        target.refund = null;
        target.cardImage = null;
        target.cardNumber = null;
        target.cardview = null;

        refundView.setOnClickListener(null);
        refundView = null;
        cardviewView.setOnClickListener(null);
        cardviewView = null;
    }

    /**
     * Kept only so unbind can detach the listeners, since the listeners capture the activity.
     */
    private View refundView;
    private View cardviewView;
}
