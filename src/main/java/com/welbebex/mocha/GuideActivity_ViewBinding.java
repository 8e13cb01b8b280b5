/*
 * Binds the guide layout's pager, enter button and skip button into a GuideActivity's fields and
 * sends enter-button clicks to its onViewClicked method. Each lookup throws if its id is missing
 * or the view has the wrong type, so the layout must contain all three views.
 */
package com.welbebex.mocha;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View enterBtnView;

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.enterBtn, "field 'enterBtn' and method 'onViewClicked'");
    target.enterBtn = view;
    // The raw view is kept here so unbind can still detach the listener after the activity's field
    // is set to null.
    enterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.skipBtn = Utils.findRequiredViewAsType(source, R.id.skipBtn, "field 'skipBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // Unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.enterBtn = null;
    target.skipBtn = null;

    enterBtnView.setOnClickListener(null);
    enterBtnView = null;
  }
}
