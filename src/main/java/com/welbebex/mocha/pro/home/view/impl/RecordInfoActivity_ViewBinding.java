/*
 * Binds the toolbar and two text views of a RecordInfoActivity from a root view and clears them on
 * unbind. The activity looks up its other text views itself.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class RecordInfoActivity_ViewBinding implements Unbinder {
  private RecordInfoActivity target;

  @UiThread
  public RecordInfoActivity_ViewBinding(RecordInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
    target.text_return_place = Utils.findRequiredViewAsType(source, R.id.text_return_place, "field 'text_return_place'", TextView.class);
    target.text_rented = Utils.findRequiredViewAsType(source, R.id.text_rented, "field 'text_rented'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws, so the three fields are cleared only once.
    this.target = null;

    target.toolBar = null;
    target.text_return_place = null;
    target.text_rented = null;
  }
}
