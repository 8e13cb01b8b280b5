/*
 * Stores the recycler view, toolbar and refresh layout from the source view in
 * MerchantListActivity's fields; a missing id or a wrong view class makes the constructor throw.
 * No click listeners are set, so unbind only nulls the three fields, and a second unbind throws
 * IllegalStateException.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

public class MerchantListActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes a repeat call fail.
     */
    private MerchantListActivity target;

    @UiThread
    public MerchantListActivity_ViewBinding(MerchantListActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolBar = null;
        target.refreshLayout = null;
    }
}
