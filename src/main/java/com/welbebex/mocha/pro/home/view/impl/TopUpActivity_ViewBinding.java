/*
 * Binds TopUpActivity's toolBar field to the required R.id.toolBar view, checked as a ToolBar, and
 * clears it on unbind. A second unbind throws IllegalStateException because the target reference
 * has already been nulled.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class TopUpActivity_ViewBinding implements Unbinder {
  private TopUpActivity target;

  @UiThread
  public TopUpActivity_ViewBinding(TopUpActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopUpActivity target = this.target;
    // Guards against a second unbind after the fields were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
  }
}
