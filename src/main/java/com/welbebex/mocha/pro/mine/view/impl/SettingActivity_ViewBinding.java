/*
 * Looks up SettingActivity's views in the inflated source view, stores them in the activity's
 * fields and sends clicks on six of them to the activity's single onViewClicked(View). Each
 * clickable view is also held in a private field here, because unbind has to remove its listener
 * later; notify is clickable but has no activity field. Every lookup is required, so a missing id
 * or a view of the wrong class makes the constructor throw. unbind works once: it nulls the
 * activity fields, then removes the listeners, and a second call throws IllegalStateException.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.SlipButton;
import com.welbebex.mocha.widget.ToolBarNew;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value is what marks the bindings as already cleared.
     */
    private SettingActivity target;

    /**
     * Held only so unbind can clear this view's click listener; the other view fields below serve
     * the same purpose.
     */
    private View viewMocha;

    private View viewNotify;

    private View viewChangeLan;

    private View viewUpgrade;

    private View viewLogout;

    private View viewUnBindLan;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
        // One local is reused for each clickable view in turn, and its value is copied into the
        // matching field before it is overwritten.
        View view;
        // The description string is used only in the exception message when the id is absent from
        // the layout.
        view = Utils.findRequiredView(source, R.id.mocha, "field 'mocha' and method 'onViewClicked'");
        target.mocha = Utils.castView(view, R.id.mocha, "field 'mocha'", RelativeLayout.class);
        viewMocha = view;
        // The debouncing listener drops any click that arrives before the main thread has run its
        // re-enable post, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.upgrade, "field 'upgrade' and method 'onViewClicked'");
        target.upgrade = Utils.castView(view, R.id.upgrade, "field 'upgrade'", RelativeLayout.class);
        viewUpgrade = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.changeLan, "field 'changeLan' and method 'onViewClicked'");
        target.changeLan = Utils.castView(view, R.id.changeLan, "field 'changeLan'", RelativeLayout.class);
        viewChangeLan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // notifySwitch is bound as a field only. It gets no click listener, so unbind has no
        // listener of its own to clear.
        target.notifySwitch = Utils.findRequiredViewAsType(source, R.id.slip_button, "field 'notifySwitch'", SlipButton.class);
        view = Utils.findRequiredView(source, R.id.unBindLan, "field 'unBindLan' and method 'onViewClicked'");
        target.unBindLan = Utils.castView(view, R.id.unBindLan, "field 'unBindLan'", RelativeLayout.class);
        viewUnBindLan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound for its click only, so the activity gets no field and unbind clears just the
        // listener.
        view = Utils.findRequiredView(source, R.id.notify, "method 'onViewClicked'");
        viewNotify = view;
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
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call to unbind fails the null check above.
        this.target = null;

        target.toolBar = null;
        target.mocha = null;
        target.upgrade = null;
        target.changeLan = null;
        target.logout = null;
        target.notifySwitch = null;
        target.unBindLan = null;

        // Each anonymous listener holds the activity, so removing it stops the views from
        // referencing the activity after unbind.
        viewMocha.setOnClickListener(null);
        viewMocha = null;
        viewUpgrade.setOnClickListener(null);
        viewUpgrade = null;
        viewChangeLan.setOnClickListener(null);
        viewChangeLan = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewUnBindLan.setOnClickListener(null);
        viewUnBindLan = null;
        viewNotify.setOnClickListener(null);
        viewNotify = null;
    }
}
