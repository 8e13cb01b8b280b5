/*
 * Connects ForgetPwdActivity to its layout. The constructor looks up each required view in source,
 * casts it to the field's type and stores it on the target. It also routes clicks on ivBack,
 * sendOtp, submit and rootLayout to onViewClicked. The four clickable views are kept so unbind can
 * detach their listeners after clearing every bound field.
 */
package com.welbebex.mocha.pro.login.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * Held only so unbind can remove the click listener. The same applies to the next three fields.
   */
  private View ivBackView;

  private View sendOtpView;

  private View submitView;

  private View rootLayoutView;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the expected class.
   * The description string names the field in that error.
   */
  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding them to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", EditText.class);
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
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.confirmPwd, "field 'confirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout' and method 'onViewClicked'");
    target.rootLayout = Utils.castView(view, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Clearing target makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.phoneNumber = null;
    target.sendOtp = null;
    target.otpCode = null;
    target.password = null;
    target.confirmPwd = null;
    target.submit = null;
    target.spinner = null;
    target.rootLayout = null;
    target.jiantou = null;

    // Removing each listener drops that listener's reference to the activity, so the views no
    // longer keep it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    sendOtpView.setOnClickListener(null);
    sendOtpView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
