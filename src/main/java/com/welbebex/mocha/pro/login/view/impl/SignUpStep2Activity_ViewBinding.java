/*
 * Connects SignUpStep2Activity to its layout. Each field is looked up by id in the source view,
 * cast to its declared type and assigned on the target. Six of the views also get a click listener
 * that forwards to onViewClicked. A missing id or a wrong view type makes Utils throw, so the
 * layout must hold every id used here. unbind reverses the work, clearing fields and listeners,
 * and may run only once.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class SignUpStep2Activity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private SignUpStep2Activity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View ivBackView;
  private View genderEditView;
  private View ageEditView;
  private View submitView;
  private View termsView;
  private View privacyView;

  @UiThread
  public SignUpStep2Activity_ViewBinding(final SignUpStep2Activity target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is found as a plain View, cast for the field,
    // stored and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores a click that comes before an earlier click has finished
    // being handled, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views take no clicks, so each is found and cast in one step.
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.emailEdit, "field 'emailEdit'", EditText.class);
    target.cbSubscribe = Utils.findRequiredViewAsType(source, R.id.cbSubscribe, "field 'cbSubscribe'", CheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.genderEdit, "field 'genderEdit' and method 'onViewClicked'");
    target.genderEdit = Utils.castView(view, R.id.genderEdit, "field 'genderEdit'", TextView.class);
    genderEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ageEdit, "field 'ageEdit' and method 'onViewClicked'");
    target.ageEdit = Utils.castView(view, R.id.ageEdit, "field 'ageEdit'", TextView.class);
    ageEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "field 'terms' and method 'onViewClicked'");
    target.terms = Utils.castView(view, R.id.terms, "field 'terms'", TextView.class);
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "field 'privacy' and method 'onViewClicked'");
    target.privacy = Utils.castView(view, R.id.privacy, "field 'privacy'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The arrow icons are bound last and get no listener; the activity only rotates them.
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.genderIv, "field 'genderIv'", ImageView.class);
    target.ageIv = Utils.findRequiredViewAsType(source, R.id.ageIv, "field 'ageIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpStep2Activity target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the layout's views.
    target.ivBack = null;
    target.emailEdit = null;
    target.cbSubscribe = null;
    target.name = null;
    target.genderEdit = null;
    target.ageEdit = null;
    target.submit = null;
    target.terms = null;
    target.privacy = null;
    target.genderIv = null;
    target.ageIv = null;

    // The listeners are removed because each anonymous listener still refers to the target
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    genderEditView.setOnClickListener(null);
    genderEditView = null;
    ageEditView.setOnClickListener(null);
    ageEditView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
