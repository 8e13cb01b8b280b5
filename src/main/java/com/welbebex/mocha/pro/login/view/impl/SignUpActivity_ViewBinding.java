/*
 * Wires SignUpActivity to its layout by looking up each view in the source root, casting it to the
 * field's type and assigning it. The eight clickable views each get a DebouncingOnClickListener
 * that forwards to onViewClicked. The constructor keeps references to those clickable views so
 * that unbind can later detach their listeners and null the activity's fields. unbind works once;
 * the target set to null marks the bindings as cleared.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is the flag that makes a second unbind throw.
   */
  private SignUpActivity target;

  /**
   * Kept only for views with click handlers; privacy, terms and termLayout have no field in the
   * activity and are held only here.
   */
  private View nextView;
  private View ivBackView;
  private View btnLoginView;
  private View sendOtpView;
  private View rootLayoutView;
  private View privacyView;
  private View termsView;
  private View termLayoutView;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not in the layout; the description string names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    // Checks that the found view is a Button before it is assigned to the field.
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been reset,
    // so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A view with no click handler is looked up and cast in one call, and no reference to it is
    // kept here.
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendOtp, "field 'sendOtp' and method 'onViewClicked'");
    target.sendOtp = Utils.castView(view, R.id.sendOtp, "field 'sendOtp'", Button.class);
    sendOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.otpCode = Utils.findRequiredViewAsType(source, R.id.otpCode, "field 'otpCode'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", EditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.confirmPwd, "field 'confirmPwd'", EditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.emailEdit, "field 'emailEdit'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout' and method 'onViewClicked'");
    target.rootLayout = Utils.castView(view, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
    target.termText = Utils.findRequiredViewAsType(source, R.id.termText, "field 'termText'", TextView.class);
    // Listener only: onViewClicked handles this id, but the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'onViewClicked'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.termLayout, "method 'onViewClicked'");
    termLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be nulled after this.target is cleared.
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;
    target.ivBack = null;
    target.btnLogin = null;
    target.mobile = null;
    target.sendOtp = null;
    target.otpCode = null;
    target.password = null;
    target.userName = null;
    target.confirmPwd = null;
    target.emailEdit = null;
    target.spinner = null;
    target.rootLayout = null;
    target.jiantou = null;
    target.termText = null;

    // Removing the listeners means the views no longer hold callbacks that reference the old
    // activity.
    nextView.setOnClickListener(null);
    nextView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    sendOtpView.setOnClickListener(null);
    sendOtpView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    termLayoutView.setOnClickListener(null);
    termLayoutView = null;
  }
}
