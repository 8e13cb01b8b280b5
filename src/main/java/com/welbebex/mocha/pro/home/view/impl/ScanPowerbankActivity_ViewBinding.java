/*
 * Connects ScanPowerbankActivity's five annotated view fields to views found under the given root,
 * and clears them on unbind. Every id is looked up as required, and all but the scan line are also
 * checked against their field type. unbind works once; a second call throws IllegalStateException
 * because the target reference is already null.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

public class ScanPowerbankActivity_ViewBinding implements Unbinder {
  private ScanPowerbankActivity target;

  @UiThread
  public ScanPowerbankActivity_ViewBinding(ScanPowerbankActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    // The scan line field is a plain View, so no type check is needed.
    target.ivScanLine = Utils.findRequiredView(source, R.id.ivScanLine, "field 'ivScanLine'");
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanPowerbankActivity target = this.target;
    // Clearing target first makes any later unbind fail instead of silently touching a stale
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.ivScanLine = null;
    target.progressTv = null;
    target.progress = null;
    target.rootLayout = null;
  }
}
