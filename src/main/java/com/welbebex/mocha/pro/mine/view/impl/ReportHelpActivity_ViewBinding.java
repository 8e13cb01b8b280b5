/*
 * Connects ReportHelpActivity's annotated fields to the views in its layout and routes clicks on
 * five of those views to onViewClicked. The constructor looks up each view by id, casts it to the
 * field's type and stores it on the activity. It also keeps the clickable views so unbind can
 * later detach their listeners. unbind clears every field and listener and may run only once per
 * binding.
 */
package com.welbebex.mocha.pro.mine.view.impl;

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
import com.welbebex.mocha.widget.ToolBarNew;

public class ReportHelpActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ReportHelpActivity target;

  /**
   * These five views are held only so that unbind can remove their click listeners.
   */
  private View rentFaildView;
  private View runningView;
  private View securedView;
  private View submitView;
  private View takePhotoView;

  @UiThread
  public ReportHelpActivity_ViewBinding(final ReportHelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method when the layout lacks the
    // id, so a layout without any of these views cannot be bound at all.
    view = Utils.findRequiredView(source, R.id.rentFaildText, "field 'rentFaildText' and method 'onViewClicked'");
    target.rentFaildText = Utils.castView(view, R.id.rentFaildText, "field 'rentFaildText'", TextView.class);
    rentFaildView = view;
    // The debouncing listener ignores a click that arrives before the previous one is processed,
    // so a fast double tap on Submit calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that have no click handler are looked up and cast in a single step.
    target.returnFaildLayout = Utils.findRequiredViewAsType(source, R.id.returnFaildLayout, "field 'returnFaildLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.runningText, "field 'runningText' and method 'onViewClicked'");
    target.runningText = Utils.castView(view, R.id.runningText, "field 'runningText'", TextView.class);
    runningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.securedText, "field 'securedText' and method 'onViewClicked'");
    target.securedText = Utils.castView(view, R.id.securedText, "field 'securedText'", TextView.class);
    securedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.descEdit = Utils.findRequiredViewAsType(source, R.id.descEdit, "field 'descEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.positionEdit = Utils.findRequiredViewAsType(source, R.id.positionEdit, "field 'positionEdit'", EditText.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    view = Utils.findRequiredView(source, R.id.takePhotoLayout, "field 'takePhotoLayout' and method 'onViewClicked'");
    target.takePhotoLayout = Utils.castView(view, R.id.takePhotoLayout, "field 'takePhotoLayout'", LinearLayout.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.previewImage, "field 'previewImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportHelpActivity target = this.target;
    // A second call throws instead of silently clearing a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above trips on any later call.
    this.target = null;

    target.rentFaildText = null;
    target.returnFaildLayout = null;
    target.runningText = null;
    target.securedText = null;
    target.descEdit = null;
    target.submit = null;
    target.positionEdit = null;
    target.toolBar = null;
    target.takePhotoLayout = null;
    target.previewImage = null;

    // The listeners are removed so that the views no longer hold callbacks into the activity after
    // unbinding.
    rentFaildView.setOnClickListener(null);
    rentFaildView = null;
    runningView.setOnClickListener(null);
    runningView = null;
    securedView.setOnClickListener(null);
    securedView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
