/*
 * Connects AvailableFragment's @BindView fields to views in an inflated layout and later clears
 * them. The constructor looks up each id in source and assigns the matching field; unbind sets
 * them all back to null and drops its reference to the fragment.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class AvailableFragment_ViewBinding implements Unbinder {
  private AvailableFragment target;

  @UiThread
  public AvailableFragment_ViewBinding(AvailableFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the declared type, so
    // a layout lacking any of these ids fails at bind time.
    target.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", LinearLayout.class);
    target.orderLayout = Utils.findRequiredViewAsType(source, R.id.orderLayout, "field 'orderLayout'", LinearLayout.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.filterLayout, "field 'filterLayout'", LinearLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.sortDesc = Utils.findRequiredViewAsType(source, R.id.sortDesc, "field 'sortDesc'", TextView.class);
    target.filterDesc = Utils.findRequiredViewAsType(source, R.id.filterDesc, "field 'filterDesc'", TextView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.leftLayout, "field 'leftLayout'", LinearLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.rightLayout, "field 'rightLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.order = null;
    target.orderLayout = null;
    target.filterLayout = null;
    target.recycler = null;
    target.sortDesc = null;
    target.filterDesc = null;
    target.leftLayout = null;
    target.rightLayout = null;
  }
}
