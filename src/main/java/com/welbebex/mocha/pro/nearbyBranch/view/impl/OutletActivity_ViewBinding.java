/*
 * Binds the toolBar field of an OutletActivity to the view with id toolBar found in a source view,
 * and clears that field again on unbind.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

public class OutletActivity_ViewBinding implements Unbinder {
  private OutletActivity target;

  @UiThread
  public OutletActivity_ViewBinding(OutletActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutletActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
  }
}
