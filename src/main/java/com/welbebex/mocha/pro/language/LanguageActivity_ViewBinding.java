/*
 * Assigns the language screen's toolbar, text, arrow and root layout from the source view. It also
 * sends clicks on the root layout to onViewClicked, and unbind removes that listener and clears
 * every field.
 */
package com.welbebex.mocha.pro.language;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBar;

public class LanguageActivity_ViewBinding implements Unbinder {
    private LanguageActivity target;

    private View rootLayoutView;

    @UiThread
    public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
        target.languageText = Utils.findRequiredViewAsType(source, R.id.languageText, "field 'languageText'", TextView.class);
        target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
        // The root layout is looked up once as a plain view, so the same reference serves both as
        // the typed field and as the click target.
        View view = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout' and method 'onViewClicked'");
        target.rootLayout = Utils.castView(view, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        // Kept so that unbind can detach the click listener even after the target's field has been
        // cleared.
        rootLayoutView = view;
        // A DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap opens the
        // popup only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind throw instead of clearing the fields
        // twice.
        this.target = null;

        target.toolBar = null;
        target.languageText = null;
        target.jiantou = null;
        target.rootLayout = null;
        // Removing the listener stops later clicks from reaching a screen whose bindings are gone.
        rootLayoutView.setOnClickListener(null);
        rootLayoutView = null;
    }
}
