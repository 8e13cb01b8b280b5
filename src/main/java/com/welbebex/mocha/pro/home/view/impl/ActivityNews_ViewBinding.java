/*
 * Butter Knife binder: the constructor looks up two required views inside the source view and
 * assigns them to ActivityNews' fields, and unbind clears them so the binder no longer holds the
 * activity.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

/**
 * Binds ActivityNews' toolbar and list by id. unbind() sets them back to null.
 */
public class ActivityNews_ViewBinding implements Unbinder {
  private ActivityNews target;

  @UiThread
  public ActivityNews_ViewBinding(ActivityNews target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNews target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.recyclerView = null;
  }
}
