/*
 * Binds the toolbar and done button of ReportEndActivity and routes the button's click to the
 * no-argument onViewClicked(). The button view is kept privately so unbind can detach its listener
 * after nulling the activity's fields. A second unbind throws IllegalStateException.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class ReportEndActivity_ViewBinding implements Unbinder {

    private ReportEndActivity target;

    /**
     * Must run on the UI thread. A missing id or a wrong view type makes the lookup throw with the
     * quoted description.
     */
    @UiThread
    public ReportEndActivity_ViewBinding(ReportEndActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
        View view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onViewClicked'");
        target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", Button.class);
        doneBtnView = view;
        // The clicked view is dropped here because the target handler takes no argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Nulling this.target first is what makes a repeated unbind detectable.
        ReportEndActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.doneBtn = null;

        doneBtnView.setOnClickListener(null);
        doneBtnView = null;
    }

    /**
     * Kept only so unbind can remove the listener, which captures the activity.
     */
    private View doneBtnView;
}
