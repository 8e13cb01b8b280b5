/*
 * Connects a ProfileActivity to the views in its layout and sends clicks from fourteen of those
 * views to the activity's onViewClicked method. The constructor finds each view by resource id
 * under the source view, casts it to the declared type and assigns it to the matching field on the
 * target. Each clickable view is also kept in a private field of this class. unbind later uses
 * those fields to clear the target's fields and detach every listener. Call unbind at most once
 * after construction, because a second call throws.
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
import com.welbebex.mocha.widget.ToolBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * released, which is how unbind detects a repeated call.
   */
  private ProfileActivity target;

  /**
   * Each clickable view is held here as a plain View, separate from the target's typed field,
   * because unbind nulls the target's fields first and still needs these references afterwards to
   * remove the listeners.
   */
  private View editUsernameView;

  private View editGenderView;

  private View editPhoneView;

  private View editBirthView;

  private View editPasswordView;

  private View editPaycodeView;

  private View editEmailView;

  private View editHeadView;

  private View editFreeView;

  private View editPaymentView;

  private View llWithFaceBookView;

  private View llWithGoogleView;

  private View llWithInstructionView;

  private View infoImageView;

  /**
   * Must run on the main thread. Every listed id has to exist under source with the stated type,
   * otherwise the lookup or cast throws and binding stops partway. The quoted description strings
   * are used only to build those error messages.
   */
  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // only display data and get no listener.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBar.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    // Scratch variable reused for each clickable view: it is found as a plain View, then cast for
    // the target field and stored in this class's own field.
    View view;
    // The description names both the field and the handler, so a missing id reports that both
    // bindings failed.
    view = Utils.findRequiredView(source, R.id.editUsername, "field 'editUsername' and method 'onViewClicked'");
    target.editUsername = Utils.castView(view, R.id.editUsername, "field 'editUsername'", ImageView.class);
    editUsernameView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one. The blocking flag is shared by all such listeners, so a fast double tap across
    // two rows triggers only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All fourteen listeners call the same handler with the clicked view, so onViewClicked
        // must tell the source apart, for example by the view's id.
        target.onViewClicked(clickedView);
      }
    });
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.vipImage, "field 'vipImage'", ImageView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editGender, "field 'editGender' and method 'onViewClicked'");
    target.editGender = Utils.castView(view, R.id.editGender, "field 'editGender'", ImageView.class);
    editGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editPhone, "field 'editPhone' and method 'onViewClicked'");
    target.editPhone = Utils.castView(view, R.id.editPhone, "field 'editPhone'", ImageView.class);
    editPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editBirth, "field 'editBirth' and method 'onViewClicked'");
    target.editBirth = Utils.castView(view, R.id.editBirth, "field 'editBirth'", ImageView.class);
    editBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editPassword, "field 'editPassword' and method 'onViewClicked'");
    target.editPassword = Utils.castView(view, R.id.editPassword, "field 'editPassword'", ImageView.class);
    editPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.paycode = Utils.findRequiredViewAsType(source, R.id.paycode, "field 'paycode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editPaycode, "field 'editPaycode' and method 'onViewClicked'");
    target.editPaycode = Utils.castView(view, R.id.editPaycode, "field 'editPaycode'", ImageView.class);
    editPaycodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editEmail, "field 'editEmail' and method 'onViewClicked'");
    target.editEmail = Utils.castView(view, R.id.editEmail, "field 'editEmail'", ImageView.class);
    editEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // free, payment and head are display-only and get no listener; head is cast to CircleImageView
    // rather than ImageView.
    target.free = Utils.findRequiredViewAsType(source, R.id.free, "field 'free'", TextView.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.editHead, "field 'editHead' and method 'onViewClicked'");
    target.editHead = Utils.castView(view, R.id.editHead, "field 'editHead'", ImageView.class);
    editHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The edit icons for free and payment are bound after head, not next to their text fields, but
    // this order does not change the result.
    view = Utils.findRequiredView(source, R.id.editFree, "field 'editFree' and method 'onViewClicked'");
    target.editFree = Utils.castView(view, R.id.editFree, "field 'editFree'", ImageView.class);
    editFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.editPayment, "field 'editPayment' and method 'onViewClicked'");
    target.editPayment = Utils.castView(view, R.id.editPayment, "field 'editPayment'", ImageView.class);
    editPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These three rows are cast to LinearLayout, so the whole row is the click target rather than
    // a single icon.
    view = Utils.findRequiredView(source, R.id.llWithFaceBook, "field 'llWithFaceBook' and method 'onViewClicked'");
    target.llWithFaceBook = Utils.castView(view, R.id.llWithFaceBook, "field 'llWithFaceBook'", LinearLayout.class);
    llWithFaceBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWithGoogle, "field 'llWithGoogle' and method 'onViewClicked'");
    target.llWithGoogle = Utils.castView(view, R.id.llWithGoogle, "field 'llWithGoogle'", LinearLayout.class);
    llWithGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWithInstruction, "field 'llWithInstruction' and method 'onViewClicked'");
    target.llWithInstruction = Utils.castView(view, R.id.llWithInstruction, "field 'llWithInstruction'", LinearLayout.class);
    llWithInstructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The two labels beside the Facebook and Google rows are plain text views with no listener, so
    // they need no private field here.
    target.facebookText = Utils.findRequiredViewAsType(source, R.id.facebookText, "field 'facebookText'", TextView.class);
    target.googleText = Utils.findRequiredViewAsType(source, R.id.googleText, "field 'googleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.infoImage, "field 'infoImage' and method 'onViewClicked'");
    target.infoImage = Utils.castView(view, R.id.infoImage, "field 'infoImage'", ImageView.class);
    infoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Releases everything the constructor set up. After it returns, the activity's bound fields are
   * null, and any code that reads them will get null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the rest of the method can still reach the
    // activity.
    ProfileActivity target = this.target;
    // A second unbind, or an unbind after the target was already cleared, fails here instead of
    // dereferencing null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so this binding is marked released even if a later step
    // throws.
    this.target = null;

    // Nulls every field the constructor assigned on the activity, so the activity no longer refers
    // to views of a layout that is being torn down.
    target.toolBar = null;
    target.username = null;
    target.editUsername = null;
    target.vipImage = null;
    target.gender = null;
    target.editGender = null;
    target.phone = null;
    target.editPhone = null;
    target.birth = null;
    target.editBirth = null;
    target.password = null;
    target.editPassword = null;
    target.paycode = null;
    target.editPaycode = null;
    target.email = null;
    target.editEmail = null;
    target.free = null;
    target.payment = null;
    target.head = null;
    target.editHead = null;
    target.editFree = null;
    target.editPayment = null;
    target.llWithFaceBook = null;
    target.llWithGoogle = null;
    target.llWithInstruction = null;
    target.facebookText = null;
    target.googleText = null;
    target.infoImage = null;

    // Each anonymous listener captures the activity through the constructor's target parameter.
    // Removing the listeners stops the views from keeping the activity reachable, and nulling
    // these fields lets this object drop the views too.
    editUsernameView.setOnClickListener(null);
    editUsernameView = null;
    editGenderView.setOnClickListener(null);
    editGenderView = null;
    editPhoneView.setOnClickListener(null);
    editPhoneView = null;
    editBirthView.setOnClickListener(null);
    editBirthView = null;
    editPasswordView.setOnClickListener(null);
    editPasswordView = null;
    editPaycodeView.setOnClickListener(null);
    editPaycodeView = null;
    editEmailView.setOnClickListener(null);
    editEmailView = null;
    editHeadView.setOnClickListener(null);
    editHeadView = null;
    editFreeView.setOnClickListener(null);
    editFreeView = null;
    editPaymentView.setOnClickListener(null);
    editPaymentView = null;
    llWithFaceBookView.setOnClickListener(null);
    llWithFaceBookView = null;
    llWithGoogleView.setOnClickListener(null);
    llWithGoogleView = null;
    llWithInstructionView.setOnClickListener(null);
    llWithInstructionView = null;
    infoImageView.setOnClickListener(null);
    infoImageView = null;
  }
}
