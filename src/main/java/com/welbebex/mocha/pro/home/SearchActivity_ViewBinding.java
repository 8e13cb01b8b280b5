/*
 * Binds SearchActivity's view fields to the views in a given root and clears them again. The
 * constructor looks up each id in source and stores the view, cast to the field's type, into the
 * target. The Utils lookups throw if an id is missing or the view has the wrong type. unbind sets
 * the same six fields to null and works only once; a second call throws IllegalStateException.
 */
package com.welbebex.mocha.pro.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.ivTopBarBack = Utils.findRequiredViewAsType(source, R.id.ivTopBarBack, "field 'ivTopBarBack'", ImageView.class);
    target.txtTopBarSearch = Utils.findRequiredViewAsType(source, R.id.txtTopBarSearch, "field 'txtTopBarSearch'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.search_go_btn = Utils.findRequiredViewAsType(source, R.id.search_go_btn, "field 'search_go_btn'", TextView.class);
    target.search_cancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'search_cancle'", ImageView.class);
    // shadowLayout is typed as a plain View, so no cast is needed.
    target.shadowLayout = Utils.findRequiredView(source, R.id.shadowLayout, "field 'shadowLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind reaches the throw above.
    this.target = null;

    target.ivTopBarBack = null;
    target.txtTopBarSearch = null;
    target.recyclerView = null;
    target.search_go_btn = null;
    target.search_cancle = null;
    target.shadowLayout = null;
  }
}
