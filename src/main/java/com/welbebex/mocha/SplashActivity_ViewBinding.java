/*
 * Binds the splash layout's background image, version label and host label into SplashActivity's
 * fields, failing at bind time if any id is missing or of the wrong type. unbind clears them and
 * may run only once.
 */
package com.welbebex.mocha;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashBg = Utils.findRequiredViewAsType(source, R.id.splashBg, "field 'splashBg'", ImageView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'versionText'", TextView.class);
    target.hostText = Utils.findRequiredViewAsType(source, R.id.hostText, "field 'hostText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.splashBg = null;
    target.versionText = null;
    target.hostText = null;
  }
}
