/*
 * Fills six view fields of a PromotionActivity from a root view and clears them again on unbind.
 * The constructor does every lookup at once, and unbind may run only once per instance, after it.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class PromotionActivity_ViewBinding implements Unbinder {
  private PromotionActivity target;

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view is not of the given class,
    // and the quoted field name goes into that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.descText, "field 'descText'", TextView.class);
    target.wornText = Utils.findRequiredViewAsType(source, R.id.wornText, "field 'wornText'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is nulled before the fields, so a second unbind call hits the check above
    // and throws.
    this.target = null;

    target.imageView = null;
    target.timeText = null;
    target.titleText = null;
    target.descText = null;
    target.wornText = null;
    target.toolBar = null;
  }
}
