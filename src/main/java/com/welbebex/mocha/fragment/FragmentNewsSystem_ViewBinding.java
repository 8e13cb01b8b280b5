/*
 * Fills FragmentNewsSystem.recyclerView from the inflated root and clears it again on unbind,
 * keeping the target only between the two calls.
 */
package com.welbebex.mocha.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

/**
 * Binds recyclerView into FragmentNewsSystem. unbind() sets it back to null.
 */
public class FragmentNewsSystem_ViewBinding implements Unbinder {
  private FragmentNewsSystem target;

  @UiThread
  public FragmentNewsSystem_ViewBinding(FragmentNewsSystem target, View source) {
    this.target = target;

    // Throws if R.id.recyclerView is missing from source or is not a RecyclerView, so the layout
    // must contain one.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNewsSystem target = this.target;
    // Bindings can be cleared only once. Calling unbind() again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
