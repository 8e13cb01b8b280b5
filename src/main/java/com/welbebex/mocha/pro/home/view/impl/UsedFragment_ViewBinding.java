/*
 * Looks up the fragment's order and recycler views in the given source view and assigns them to
 * its fields, then clears them again in unbind; a second unbind throws instead of passing
 * silently.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class UsedFragment_ViewBinding implements Unbinder {
    private UsedFragment target;

    @UiThread
    public UsedFragment_ViewBinding(UsedFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given type.
        target.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", LinearLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UsedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail the null check above.
        this.target = null;

        target.order = null;
        target.recycler = null;
    }
}
