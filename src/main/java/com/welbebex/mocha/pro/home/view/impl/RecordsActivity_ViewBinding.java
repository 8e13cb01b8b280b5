/*
 * Fills the toolbar and recycler view of a RecordsActivity from a root view. unbind clears both
 * and may run only once per instance, because it nulls the stored target first and throws on any
 * later call.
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

public class RecordsActivity_ViewBinding implements Unbinder {
  private RecordsActivity target;

  @UiThread
  public RecordsActivity_ViewBinding(RecordsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another class.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.recyclerView = null;
  }
}
