/*
 * Connects RewardActivity to its layout. The constructor finds each required view by id, checks
 * its type and stores it in the activity's field. For the seven clickable views it also sets a
 * debouncing listener that forwards the tap to RewardActivity.onClick. Those clickable views are
 * also kept in fields of this class, so unbind can remove their listeners after clearing the
 * activity's fields. unbind works only once, because it uses the nulled target as the sign that
 * bindings are already cleared.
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

public class RewardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the bindings are active.
   */
  private RewardActivity target;

  /**
   * Kept here because unbind clears the activity's fields first and still has to reach these views
   * to remove their listeners.
   */
  private View facebookView;
  private View googleView;
  private View copyView;
  private View historyView;
  private View systemView;
  private View contactsView;
  private View whatsappView;

  /**
   * Must run after the layout is inflated, because each required lookup fails when no view with
   * that id exists, and the quoted field name is used in the failure message.
   */
  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    target.dollars = Utils.findRequiredViewAsType(source, R.id.dollars, "field 'dollars'", TextView.class);
    View view;
    // Finding the view and casting it are two steps, so the same View object can also be stored in
    // facebookView for unbind.
    view = Utils.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'onClick'");
    target.facebook = Utils.castView(view, R.id.facebook, "field 'facebook'", Button.class);
    facebookView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on a share button sends
    // only one sign request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.google, "field 'google' and method 'onClick'");
    target.google = Utils.castView(view, R.id.google, "field 'google'", Button.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "field 'copy' and method 'onClick'");
    target.copy = Utils.castView(view, R.id.copy, "field 'copy'", Button.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "field 'history' and method 'onClick'");
    target.history = Utils.castView(view, R.id.history, "field 'history'", TextView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.system, "field 'system' and method 'onClick'");
    target.system = Utils.castView(view, R.id.system, "field 'system'", TextView.class);
    systemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts, "field 'contacts' and method 'onClick'");
    target.contacts = Utils.castView(view, R.id.contacts, "field 'contacts'", Button.class);
    contactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp, "field 'whatsapp' and method 'onClick'");
    target.whatsapp = Utils.castView(view, R.id.whatsapp, "field 'whatsapp'", Button.class);
    whatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The rewards detail text is bound without a listener because it is only written to, in
    // initListeners.
    target.tv_rewards_detail = Utils.findRequiredViewAsType(source, R.id.tv_rewards_detail, "field 'tv_rewards_detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardActivity target = this.target;
    // A second unbind call throws instead of failing on the views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the bindings as gone before the fields are reset.
    this.target = null;

    target.toolBar = null;
    target.dollars = null;
    target.facebook = null;
    target.google = null;
    target.copy = null;
    target.history = null;
    target.system = null;
    target.contacts = null;
    target.whatsapp = null;
    target.tv_rewards_detail = null;

    // Removing each listener stops the views from holding on to the activity through the
    // forwarding callbacks.
    facebookView.setOnClickListener(null);
    facebookView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    systemView.setOnClickListener(null);
    systemView = null;
    contactsView.setOnClickListener(null);
    contactsView = null;
    whatsappView.setOnClickListener(null);
    whatsappView = null;
  }
}
