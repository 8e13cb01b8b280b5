/*
 * Assigns VerificationActivity's eight view fields by looking each id up in the source view and
 * casting it to the field's type; a missing id or a wrong type makes Utils throw. No click
 * listeners are set here, because the activity attaches its own in initArguments. unbind nulls the
 * fields and throws if called a second time.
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
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.CountDownText;

public class VerificationActivity_ViewBinding implements Unbinder {
  private VerificationActivity target;

  @UiThread
  public VerificationActivity_ViewBinding(VerificationActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    // The field tv_spinner is bound to the id spinner, the country code label.
    target.tv_spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'tv_spinner'", TextView.class);
    target.btn_code = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btn_code'", CountDownText.class);
    target.edit_code = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'edit_code'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", LinearLayout.class);
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationActivity target = this.target;
    // target is null after the first unbind, so a second call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.edit_phone = null;
    target.tv_spinner = null;
    target.btn_code = null;
    target.edit_code = null;
    target.btn_submit = null;
    target.codeLayout = null;
    target.jiantou = null;
  }
}
