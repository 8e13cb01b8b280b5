/*
 * Binds ReportLostActivity's toolbar and report button from the layout and sends report-button
 * clicks to its no-argument onViewClicked. unbind clears both fields and the button's listener,
 * and throws if it is called twice.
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
import com.welbebex.mocha.widget.ToolBarNew;

public class ReportLostActivity_ViewBinding implements Unbinder {
  private ReportLostActivity target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View reportLostView;

  @UiThread
  public ReportLostActivity_ViewBinding(final ReportLostActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    view = Utils.findRequiredView(source, R.id.reportLost, "field 'reportLost' and method 'onViewClicked'");
    target.reportLost = Utils.castView(view, R.id.reportLost, "field 'reportLost'", Button.class);
    reportLostView = view;
    // The debouncing listener ignores a click that arrives before the previous one is processed,
    // so a double tap starts the payment flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportLostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.reportLost = null;

    reportLostView.setOnClickListener(null);
    reportLostView = null;
  }
}
