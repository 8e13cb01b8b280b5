/*
 * Binds MainActivity's toolbar, action buttons, info panel views and text fields from the given
 * root view. Clicks on seven of them (scan, list, dingwei, deviceHelp, reportLost, refresh,
 * home_bank_text) go to onViewClicked(View), which tells them apart by the view it receives. The
 * constructor resolves every id eagerly, so a missing or mistyped view fails at bind time rather
 * than on first use. unbind may run once; it nulls every bound field on the activity and removes
 * the listeners from the views kept here.
 */
package com.welbebex.mocha;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.widget.ToolBarNew;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each clickable view is also held here untyped, apart from the activity's field, so unbind can
   * still reach it after clearing the target.
   */
  private View scanView;

  private View listView;

  private View dingweiView;

  private View deviceHelpView;

  private View reportLostView;

  private View refreshView;

  private View homeBankTextView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    // findRequiredView and castView split the lookup from the type check: the plain view gets the
    // listener, and the cast result is stored on the activity.
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", LinearLayout.class);
    scanView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive after one has just been
    // handled, until the main thread re-enables clicks, so a double tap does not run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.list, "field 'list' and method 'onViewClicked'");
    target.list = Utils.castView(view, R.id.list, "field 'list'", LinearLayout.class);
    listView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dingwei, "field 'dingwei' and method 'onViewClicked'");
    target.dingwei = Utils.castView(view, R.id.dingwei, "field 'dingwei'", ImageView.class);
    dingweiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceHelp, "field 'deviceHelp' and method 'onViewClicked'");
    target.deviceHelp = Utils.castView(view, R.id.deviceHelp, "field 'deviceHelp'", ImageView.class);
    deviceHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click binding go through findRequiredViewAsType, which finds and type-checks
    // in one step.
    target.deviceHelpLayout = Utils.findRequiredViewAsType(source, R.id.deviceHelpLayout, "field 'deviceHelpLayout'", RelativeLayout.class);
    target.reportLostLayout = Utils.findRequiredViewAsType(source, R.id.reportLostLayout, "field 'reportLostLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.reportLost, "field 'reportLost' and method 'onViewClicked'");
    target.reportLost = Utils.castView(view, R.id.reportLost, "field 'reportLost'", ImageView.class);
    reportLostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onViewClicked'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    // Field and id differ here: the view with id go is stored in goLayout, and the description
    // string names the field so a failure message points at it.
    target.goLayout = Utils.findRequiredViewAsType(source, R.id.go, "field 'goLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.localView = Utils.findRequiredViewAsType(source, R.id.local, "field 'localView'", TextView.class);
    target.rentView = Utils.findRequiredViewAsType(source, R.id.rent, "field 'rentView'", TextView.class);
    target.returnView = Utils.findRequiredViewAsType(source, R.id.returnn, "field 'returnView'", TextView.class);
    target.distanceView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceView'", TextView.class);
    target.home_bank_ll = Utils.findRequiredViewAsType(source, R.id.home_bank_ll, "field 'home_bank_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.home_bank_text, "field 'home_bank_text' and method 'onViewClicked'");
    // home_bank_text is a TextView, yet it is routed to the same click handler as the image
    // buttons.
    target.home_bank_text = Utils.castView(view, R.id.home_bank_text, "field 'home_bank_text'", TextView.class);
    homeBankTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.tv_left_money = Utils.findRequiredViewAsType(source, R.id.tv_left_money, "field 'tv_left_money'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind already ran, so a second unbind fails at once instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.scan = null;
    target.list = null;
    target.dingwei = null;
    target.deviceHelp = null;
    target.deviceHelpLayout = null;
    target.reportLostLayout = null;
    target.reportLost = null;
    target.refresh = null;
    target.infoLayout = null;
    target.goLayout = null;
    target.imageView = null;
    target.localView = null;
    target.rentView = null;
    target.returnView = null;
    target.distanceView = null;
    target.home_bank_ll = null;
    target.home_bank_text = null;
    target.nameView = null;
    target.tv_left_money = null;

    // Listeners are removed through the stored views, not the activity fields, which were just
    // nulled; this drops the anonymous listeners' references to the activity.
    scanView.setOnClickListener(null);
    scanView = null;
    listView.setOnClickListener(null);
    listView = null;
    dingweiView.setOnClickListener(null);
    dingweiView = null;
    deviceHelpView.setOnClickListener(null);
    deviceHelpView = null;
    reportLostView.setOnClickListener(null);
    reportLostView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    homeBankTextView.setOnClickListener(null);
    homeBankTextView = null;
  }
}
