/*
 * Stores the radio group in MerchantActivity.group and sends clicks on submit and description to
 * the activity's onViewClicked through debouncing listeners. Neither button has an activity field,
 * so both are held here only for unbind. unbind nulls group, removes both listeners and throws
 * IllegalStateException if it runs a second time.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class MerchantActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeat call is detected.
     */
    private MerchantActivity target;

    private View viewSubmit;

    private View viewDescription;

    @UiThread
    public MerchantActivity_ViewBinding(final MerchantActivity target, View source) {
        this.target = target;

        target.group = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'group'", RadioGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
        // Kept so unbind can clear the listener, which holds a reference to the activity.
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.description, "method 'onViewClicked'");
        viewDescription = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.group = null;

        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewDescription.setOnClickListener(null);
        viewDescription = null;
    }
}
