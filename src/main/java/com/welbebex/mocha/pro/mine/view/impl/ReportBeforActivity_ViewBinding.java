/*
 * Binds the toolbar and the two choice buttons of ReportBeforActivity and sends both buttons'
 * clicks to onViewClicked(View). Each button is both a field and clickable, so it is looked up
 * once, cast for the field and kept privately for unbind. unbind clears fields and listeners, and
 * throws if it runs twice.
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

public class ReportBeforActivity_ViewBinding implements Unbinder {

    private ReportBeforActivity target;

    /**
     * Must run on the UI thread. A missing id or a wrong view type makes the lookup throw, naming
     * the field in the message.
     */
    @UiThread
    public ReportBeforActivity_ViewBinding(ReportBeforActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
        View view = Utils.findRequiredView(source, R.id.rentBtn, "field 'rentBtn' and method 'onViewClicked'");
        target.rentBtn = Utils.castView(view, R.id.rentBtn, "field 'rentBtn'", Button.class);
        rentBtnView = view;
        // Both listeners forward the clicked view, and the handler picks the scan type from its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.returnBtn, "field 'returnBtn' and method 'onViewClicked'");
        target.returnBtn = Utils.castView(view, R.id.returnBtn, "field 'returnBtn'", Button.class);
        returnBtnView = view;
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
        // The null check on this.target makes a second call fail instead of repeating the cleanup.
        ReportBeforActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.rentBtn = null;
        target.returnBtn = null;

        rentBtnView.setOnClickListener(null);
        rentBtnView = null;
        returnBtnView.setOnClickListener(null);
        returnBtnView = null;
    }

    /**
     * Hold the clickable views only until unbind removes their listeners.
     */
    private View rentBtnView;
    private View returnBtnView;
}
