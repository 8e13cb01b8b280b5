/*
 * Connects LoginActivity's annotated fields to views inside the given source view and routes
 * clicks on eight of them to onViewClicked. Each required lookup fails right away when the id is
 * missing or has the wrong type, and the error names the field or method. Clicks pass through
 * DebouncingOnClickListener, which drops a click that follows too soon after another. unbind
 * undoes all of this and may be called only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Each clickable view is kept here so unbind can remove its listener after the target's fields
 * have been cleared.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvForgetView;
  private View btnLoginView;
  private View googleView;
  private View rootLayoutView;
  private View registerView;
  private View pwdIconView;
  private View lineAuthView;
  /**
   * llWithFaceBook gets a click listener but no target field, so this is the only reference to it.
   */
  private View facebookView;

  /**
   * Views without click handling are found and cast in one call; clickable ones are found once,
   * cast to the field type, stored here, and then given a listener.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvForget, "field 'tvForget' and method 'onViewClicked'");
    target.tvForget = Utils.castView(view, R.id.tvForget, "field 'tvForget'", TextView.class);
    tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWithGoogle, "field 'llWithGoogle' and method 'onViewClicked'");
    target.llWithGoogle = Utils.castView(view, R.id.llWithGoogle, "field 'llWithGoogle'", ImageView.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.tvUserRegister, "field 'tvUserRegister' and method 'onViewClicked'");
    target.tvUserRegister = Utils.castView(view, R.id.tvUserRegister, "field 'tvUserRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd_icon, "field 'pwd_icon' and method 'onViewClicked'");
    target.pwd_icon = Utils.castView(view, R.id.pwd_icon, "field 'pwd_icon'", ImageView.class);
    pwdIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineAuth, "field 'lineAuth' and method 'onViewClicked'");
    target.lineAuth = Utils.castView(view, R.id.lineAuth, "field 'lineAuth'", CircleImageView.class);
    lineAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the click method is bound for this id, so the lookup's description names no field.
    view = Utils.findRequiredView(source, R.id.llWithFaceBook, "method 'onViewClicked'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of touching released views; every
   * bound field is then nulled and each listener detached, so no view keeps the activity
   * reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUserName = null;
    target.txtPassword = null;
    target.tvForget = null;
    target.btnLogin = null;
    target.llWithGoogle = null;
    target.spinner = null;
    target.rootLayout = null;
    target.jiantou = null;
    target.tvUserRegister = null;
    target.pwd_icon = null;
    target.lineAuth = null;

    // Listeners are removed through the stored views, since the target's fields are already null
    // and facebookView never had one.
    tvForgetView.setOnClickListener(null);
    tvForgetView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    pwdIconView.setOnClickListener(null);
    pwdIconView = null;
    lineAuthView.setOnClickListener(null);
    lineAuthView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
  }
}
