/*
 * Connects RichScanActivity's annotated fields and its click handler to the inflated layout. The
 * constructor finds each required view by id, stores it in the activity's fields, and routes
 * clicks on the light and confirm buttons through debouncing listeners to onClick. unbind reverses
 * this by nulling the fields and detaching both listeners.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

public class RichScanActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RichScanActivity target;

  private View lightView;
  private View btnAffirmView;

  @UiThread
  public RichScanActivity_ViewBinding(RichScanActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    target.svCapturePreview = Utils.findRequiredViewAsType(source, R.id.svCapturePreview, "field 'svCapturePreview'", SurfaceView.class);
    target.rlCaptureContainer = Utils.findRequiredViewAsType(source, R.id.rlCaptureContainer, "field 'rlCaptureContainer'", RelativeLayout.class);
    target.rlCaptureCrop = Utils.findRequiredViewAsType(source, R.id.rlCaptureCrop, "field 'rlCaptureCrop'", RelativeLayout.class);
    target.ivScanLine = Utils.findRequiredViewAsType(source, R.id.ivScanLine, "field 'ivScanLine'", ImageView.class);
    target.txtInput = Utils.findRequiredViewAsType(source, R.id.txtInput, "field 'txtInput'", EditText.class);
    // The light view is both a field and a click target, so it is found once, cast for the field
    // and kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.light, "field 'light' and method 'onClick'");
    target.light = Utils.castView(view, R.id.light, "field 'light'", Button.class);
    lightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Confirm has a click handler but no field; the view is kept so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.btnAffirm, "method 'onClick'");
    btnAffirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RichScanActivity target = this.target;
    // A second call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.svCapturePreview = null;
    target.rlCaptureContainer = null;
    target.rlCaptureCrop = null;
    target.ivScanLine = null;
    target.txtInput = null;
    target.light = null;

    lightView.setOnClickListener(null);
    lightView = null;
    btnAffirmView.setOnClickListener(null);
    btnAffirmView = null;
  }
}
