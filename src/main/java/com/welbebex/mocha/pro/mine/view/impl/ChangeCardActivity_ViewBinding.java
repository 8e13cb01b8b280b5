/*
 * Binds ChangeCardActivity's toolBar and recyclerView fields to views looked up by id in the
 * source view, and clears them on unbind. unbind nulls the stored target before the fields, so
 * calling it twice throws IllegalStateException.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class ChangeCardActivity_ViewBinding implements Unbinder {
    private ChangeCardActivity target;

    @UiThread
    public ChangeCardActivity_ViewBinding(ChangeCardActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the id is missing from the layout or its
        // view is not of the requested class.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolBar = null;
        target.recyclerView = null;
    }
}
