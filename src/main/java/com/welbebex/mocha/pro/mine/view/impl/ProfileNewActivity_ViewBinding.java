/*
 * Binds the views of ProfileNewActivity's layout into the activity's fields and sends clicks on
 * eleven views to its single onViewClicked(View) handler. The constructor looks up each view by
 * resource id in the source view and casts it to the field's declared type. For each clickable
 * view it keeps a private reference so that unbind can detach the listener later. Six of the
 * clickable views (genderLayout, phoneLayout, birtdayLayout, pwdLayout, emailLayout and
 * headLayout) have no activity field and are held only by this binding. unbind may run once; after
 * it, the activity's bound fields and this binding's view references are null.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.view.View;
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

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileNewActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ProfileNewActivity target;

    /**
     * Must run on the UI thread, with source as the inflated root that contains every id below. A
     * missing view, or one of the wrong type, makes the Utils lookups throw, and the quoted
     * description names the field or method in the error.
     */
    @UiThread
    public ProfileNewActivity_ViewBinding(ProfileNewActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
        // head is both a field and clickable. It is looked up once as a plain View, then cast for
        // the field and kept in headView for unbind.
        View view = Utils.findRequiredView(source, R.id.head, "field 'head' and method 'onViewClicked'");
        target.head = Utils.castView(view, R.id.head, "field 'head'", CircleImageView.class);
        headView = view;
        // Each listener passes the clicked view itself, so onViewClicked has to tell the sources
        // apart by view id. The debouncing base class suppresses rapid repeat clicks before they
        // reach the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.vipImage = Utils.findRequiredViewAsType(source, R.id.vipImage, "field 'vipImage'", ImageView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        // The field editUsername receives the view with id nameLayout, not a view with an id named
        // editUsername.
        view = Utils.findRequiredView(source, R.id.nameLayout, "field 'editUsername' and method 'onViewClicked'");
        target.editUsername = Utils.castView(view, R.id.nameLayout, "field 'editUsername'", LinearLayout.class);
        editUsernameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
        target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        view = Utils.findRequiredView(source, R.id.googleLayout, "field 'googleLayout' and method 'onViewClicked'");
        target.googleLayout = Utils.castView(view, R.id.googleLayout, "field 'googleLayout'", LinearLayout.class);
        googleLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.googleText = Utils.findRequiredViewAsType(source, R.id.googleText, "field 'googleText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llWithInstruction, "field 'llWithInstruction' and method 'onViewClicked'");
        target.llWithInstruction = Utils.castView(view, R.id.llWithInstruction, "field 'llWithInstruction'", LinearLayout.class);
        llWithInstructionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.lineLayout, "field 'lineLayout' and method 'onViewClicked'");
        target.lineLayout = Utils.castView(view, R.id.lineLayout, "field 'lineLayout'", LinearLayout.class);
        lineLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.lineText = Utils.findRequiredViewAsType(source, R.id.lineText, "field 'lineText'", TextView.class);

        // From here on the views are only clickable. No activity field receives them, so the
        // private reference is the only handle unbind has to clear their listeners.
        view = Utils.findRequiredView(source, R.id.genderLayout, "method 'onViewClicked'");
        genderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.phoneLayout, "method 'onViewClicked'");
        phoneLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The id here is birtdayLayout, while the reference that holds it is birthdayLayoutView.
        view = Utils.findRequiredView(source, R.id.birtdayLayout, "method 'onViewClicked'");
        birthdayLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.pwdLayout, "method 'onViewClicked'");
        pwdLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.emailLayout, "method 'onViewClicked'");
        emailLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.headLayout, "method 'onViewClicked'");
        headLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Clears this.target first, so a repeated call fails at once with IllegalStateException
     * instead of touching the views again. The local copy keeps the activity reachable for the
     * nulling that follows.
     */
    @CallSuper
    @Override
    public void unbind() {
        ProfileNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.head = null;
        target.vipImage = null;
        target.username = null;
        target.editUsername = null;
        target.gender = null;
        target.phone = null;
        target.birthday = null;
        target.pwd = null;
        target.email = null;
        target.googleLayout = null;
        target.googleText = null;
        target.llWithInstruction = null;
        target.lineLayout = null;
        target.lineText = null;

        // Each anonymous listener captures target, so leaving the listeners attached would keep
        // the activity reachable from any view that outlives it.
        headView.setOnClickListener(null);
        headView = null;
        editUsernameView.setOnClickListener(null);
        editUsernameView = null;
        googleLayoutView.setOnClickListener(null);
        googleLayoutView = null;
        llWithInstructionView.setOnClickListener(null);
        llWithInstructionView = null;
        lineLayoutView.setOnClickListener(null);
        lineLayoutView = null;
        genderLayoutView.setOnClickListener(null);
        genderLayoutView = null;
        phoneLayoutView.setOnClickListener(null);
        phoneLayoutView = null;
        birthdayLayoutView.setOnClickListener(null);
        birthdayLayoutView = null;
        pwdLayoutView.setOnClickListener(null);
        pwdLayoutView = null;
        emailLayoutView.setOnClickListener(null);
        emailLayoutView = null;
        headLayoutView.setOnClickListener(null);
        headLayoutView = null;
    }

    /**
     * References kept only for unbind. They are set in the constructor and nulled after their
     * listener is removed.
     */
    private View headView;
    private View editUsernameView;
    private View googleLayoutView;
    private View llWithInstructionView;
    private View lineLayoutView;
    private View genderLayoutView;
    private View phoneLayoutView;
    private View birthdayLayoutView;
    private View pwdLayoutView;
    private View emailLayoutView;
    private View headLayoutView;
}
