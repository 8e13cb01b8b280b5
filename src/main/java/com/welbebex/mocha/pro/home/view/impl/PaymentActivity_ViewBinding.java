/*
 * Connects the payment screen's toolbar, done button and five text fields to a PaymentActivity,
 * and forwards done-button clicks to its onViewClicked. The done button's view is also kept here
 * so that unbind can remove its listener after the activity's fields are cleared. A second unbind
 * throws.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  private View doneView;

  @UiThread
  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    // Found once and reused for both the Button field and the listener. A missing id, or a view
    // that is not a Button, throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClicked'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", Button.class);
    doneView = view;
    // The debounced listener drops a tap that arrives while an earlier debounced click is still
    // being handled, so quick double taps on done are not each delivered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.snoText = Utils.findRequiredViewAsType(source, R.id.snoText, "field 'snoText'", TextView.class);
    target.durationText = Utils.findRequiredViewAsType(source, R.id.durationText, "field 'durationText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.priceText, "field 'priceText'", TextView.class);
    target.totalText = Utils.findRequiredViewAsType(source, R.id.totalText, "field 'totalText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.done = null;
    target.snoText = null;
    target.durationText = null;
    target.timeText = null;
    target.priceText = null;
    target.totalText = null;

    // Clearing the listener releases the anonymous listener's captured reference to the activity.
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
