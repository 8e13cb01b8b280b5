/*
 * Wires the help screen's views to a HelpActivity. The constructor looks up the toolbar and eight
 * buttons in the given root view, stores six of the buttons in the activity's fields, and routes
 * clicks on all eight to the activity's onViewClicked. The binder keeps its own reference to each
 * clickable view so that unbind can detach the listeners later. unbind may run once; after it, the
 * activity's bound fields are null again.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

public class HelpActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private HelpActivity target;

  /**
   * Kept apart from the activity's fields so that unbind can still clear the click listener after
   * the activity's own reference has been set to null.
   */
  private View lostBtnView;

  private View feedbackBtnView;

  private View faqBtnView;

  private View tcBtnView;

  private View emailBtnView;

  private View phoneBtnView;

  /**
   * The instruction and web buttons have no field in the activity, so these references are the
   * only handles the binder holds to them.
   */
  private View instructionBtnView;

  private View webBtnView;

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    // One lookup serves both the field and the listener; castView only checks the type of the view
    // already found.
    view = Utils.findRequiredView(source, R.id.lostBtn, "field 'lostBtn' and method 'onViewClicked'");
    target.lostBtn = Utils.castView(view, R.id.lostBtn, "field 'lostBtn'", Button.class);
    lostBtnView = view;
    // The debounced listener drops a tap that arrives while an earlier debounced click is still
    // being dispatched, so quick double taps are not each delivered. Every button hands the
    // clicked view itself to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedbackBtn, "field 'feedbackBtn' and method 'onViewClicked'");
    target.feedbackBtn = Utils.castView(view, R.id.feedbackBtn, "field 'feedbackBtn'", Button.class);
    feedbackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.faqBtn, "field 'faqBtn' and method 'onViewClicked'");
    target.faqBtn = Utils.castView(view, R.id.faqBtn, "field 'faqBtn'", Button.class);
    faqBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tcBtn, "field 'tcBtn' and method 'onViewClicked'");
    target.tcBtn = Utils.castView(view, R.id.tcBtn, "field 'tcBtn'", Button.class);
    tcBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.emailBtn, "field 'emailBtn' and method 'onViewClicked'");
    target.emailBtn = Utils.castView(view, R.id.emailBtn, "field 'emailBtn'", Button.class);
    emailBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneBtn, "field 'phoneBtn' and method 'onViewClicked'");
    target.phoneBtn = Utils.castView(view, R.id.phoneBtn, "field 'phoneBtn'", Button.class);
    phoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for the click only, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.instructionBtn, "method 'onViewClicked'");
    instructionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.webBtn, "method 'onViewClicked'");
    webBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.lostBtn = null;
    target.feedbackBtn = null;
    target.faqBtn = null;
    target.tcBtn = null;
    target.emailBtn = null;
    target.phoneBtn = null;

    // Removing each listener drops that anonymous listener's captured final reference to the
    // activity.
    lostBtnView.setOnClickListener(null);
    lostBtnView = null;
    feedbackBtnView.setOnClickListener(null);
    feedbackBtnView = null;
    faqBtnView.setOnClickListener(null);
    faqBtnView = null;
    tcBtnView.setOnClickListener(null);
    tcBtnView = null;
    emailBtnView.setOnClickListener(null);
    emailBtnView = null;
    phoneBtnView.setOnClickListener(null);
    phoneBtnView = null;
    instructionBtnView.setOnClickListener(null);
    instructionBtnView = null;
    webBtnView.setOnClickListener(null);
    webBtnView = null;
  }
}
