/*
 * Connects FamilyUnitActivity's annotated fields to the views in its layout and routes clicks on
 * setLimit, transfer and info to onViewClicked. The constructor looks up each id in the source
 * view, casts it to the field's type, and keeps the three clickable views so unbind can detach
 * their listeners. unbind clears the activity's view fields and those listeners, and may run only
 * once.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class FamilyUnitActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks the bindings as already released.
   */
  private FamilyUnitActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View setLimitView;
  private View transferView;
  private View infoView;

  @UiThread
  public FamilyUnitActivity_ViewBinding(final FamilyUnitActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: a missing id or a view of the wrong class fails at once with a message
    // naming the field.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
    // The description names both the field and the method, so an error points to both bindings on
    // this view.
    view = Utils.findRequiredView(source, R.id.setLimit, "field 'setLimit' and method 'onViewClicked'");
    target.setLimit = Utils.castView(view, R.id.setLimit, "field 'setLimit'", LinearLayout.class);
    setLimitView = view;
    // Debounced, so a rapid double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer, "field 'transfer' and method 'onViewClicked'");
    target.transfer = Utils.castView(view, R.id.transfer, "field 'transfer'", LinearLayout.class);
    transferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "field 'info' and method 'onViewClicked'");
    target.info = Utils.castView(view, R.id.info, "field 'info'", ImageView.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.userHead = Utils.findRequiredViewAsType(source, R.id.userHead, "field 'userHead'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.rightIcon, "field 'rightIcon'", ImageView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.leftIcon, "field 'leftIcon'", ImageView.class);
    target.circleHead = Utils.findRequiredViewAsType(source, R.id.circleHead, "field 'circleHead'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.userBalance = Utils.findRequiredViewAsType(source, R.id.userBalance, "field 'userBalance'", TextView.class);
    target.circleName = Utils.findRequiredViewAsType(source, R.id.circleName, "field 'circleName'", TextView.class);
    target.circleRelat = Utils.findRequiredViewAsType(source, R.id.circleRelat, "field 'circleRelat'", TextView.class);
    target.leftRelat = Utils.findRequiredViewAsType(source, R.id.leftRelat, "field 'leftRelat'", TextView.class);
    target.circleBalance = Utils.findRequiredViewAsType(source, R.id.circleBalance, "field 'circleBalance'", TextView.class);
    target.currentBalance = Utils.findRequiredViewAsType(source, R.id.currentBalance, "field 'currentBalance'", TextView.class);
    target.childLayout = Utils.findRequiredViewAsType(source, R.id.childLayout, "field 'childLayout'", LinearLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and then clears the field, so a second call finds null and
    // throws.
    FamilyUnitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree once unbound.
    target.toolBar = null;
    target.setLimit = null;
    target.transfer = null;
    target.info = null;
    target.recyclerView = null;
    target.userHead = null;
    target.rightIcon = null;
    target.leftIcon = null;
    target.circleHead = null;
    target.username = null;
    target.userBalance = null;
    target.circleName = null;
    target.circleRelat = null;
    target.leftRelat = null;
    target.circleBalance = null;
    target.currentBalance = null;
    target.childLayout = null;
    target.indicator = null;

    // Listeners are detached before the stored views are dropped, so the views no longer call back
    // into the activity.
    setLimitView.setOnClickListener(null);
    setLimitView = null;
    transferView.setOnClickListener(null);
    transferView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
