/*
 * Drives a four-box SMS code entry screen. Each box's text is stored in a static slot, and focus
 * moves forward on input and back on deletion. The callback's onCodeComplete fires whenever all
 * four slots are non-empty. A resend click notifies the callback and starts a 60-second countdown
 * that hides the resend button and shows the seconds left; when it ends, the tip text and button
 * come back. The constructor looks up views at once, so the activity's layout must already hold
 * the referenced ids.
 */
package com.welbebex.mocha;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welbebex.mocha.pro.App;

public class SmsCodeHelper implements TextWatcher, View.OnClickListener {
    /**
     * HTML prefix for the countdown; %02d takes the whole seconds left, so 5 seconds renders as a
     * green 00:05.
     */
    public static String COUNTDOWN_FORMAT = "<font color=\"#00C100\">00:%02d</font>  ";
    public static String TIP_TEXT;

    public TextView phoneText;
    public EditText codeInput1;
    public EditText codeInput2;
    public EditText codeInput3;
    public EditText codeInput4;
    public TextView resendButton;
    public TextView tipsText;
    public int focusIndex;
    public EditText[] codeInputs;
    /**
     * Static, so the entered digits are shared by every instance and outlive the screen; there is
     * one slot per input box, in the same order as codeInputs.
     */
    public static String[] CODES = {"", "", "", ""};
    Activity activity;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    Callback callback;

    /**
     * Joins the four slots in box order, e.g. "1", "2", "", "4" gives "124".
     */
    public String getCode() {
        return CODES[0] + CODES[1] + CODES[2] + CODES[3];
    }


    public SmsCodeHelper(Activity activity) {
        this.activity = activity;
        // Views are bound before watchers are attached, because addWatchers dereferences the input
        // and resend fields.
        bindViews();
        addWatchers();
        // Read once here and shown again by the timer's onFinish.
        TIP_TEXT = App.language.getString("sms_msg_info");
    }

    public void bindViews() {
        phoneText = activity.findViewById(R.id.tv_phoneNo);
        codeInput1 = activity.findViewById(R.id.et1);
        // The first box starts focused so typing lands in it.
        codeInput1.requestFocus();
        codeInput2 = activity.findViewById(R.id.et2);
        codeInput3 = activity.findViewById(R.id.et3);
        codeInput4 = activity.findViewById(R.id.et4);
        resendButton = activity.findViewById(R.id.tv_reset);
        tipsText = activity.findViewById(R.id.tv_tips);
        codeInputs = new EditText[]{
                codeInput1, codeInput2, codeInput3, codeInput4
        };
        String phone = activity.getIntent().getStringExtra("phone");
        phoneText.setText(phone + "");
    }

    private void addWatchers() {
        codeInput1.addTextChangedListener(this);
        codeInput2.addTextChangedListener(this);
        codeInput3.addTextChangedListener(this);
        codeInput4.addTextChangedListener(this);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Move focus forward after input, backward after deletion
        for (int i = 0; i < codeInputs.length; i++) {
            // All four boxes share this watcher and the Editable doesn't say which box changed, so
            // the focused box is taken as the source.
            if (codeInputs[i].isFocused()) {
                focusIndex = i;
                // Example: a digit typed into box index 1 moves focus to index 2, and emptying
                // index 2 moves focus back to index 1. The last box (index 3) keeps focus when
                // filled, and the first keeps focus when cleared.
                if (i <= codeInputs.length - 2 && !TextUtils.isEmpty(s)) {
                    codeInputs[i].clearFocus();
                    codeInputs[i + 1].requestFocus();
                } else if (i > 0 && TextUtils.isEmpty(s)) {
                    codeInputs[i].clearFocus();
                    codeInputs[i - 1].requestFocus();
                }
                break;
            }
        }
        // focusIndex was captured before focus moved, so the text lands in the slot of the box
        // that changed; if no box is focused, the previous index is reused.
        CODES[focusIndex] = s.toString();
        notifyIfComplete();
    }

    private void notifyIfComplete() {
        boolean filled = true;
        for (int i = 0; i < CODES.length; i++) {
            if (TextUtils.isEmpty(CODES[i])) filled = false;
        }

        // Fires on every change while all four slots hold text, not just the first time they fill.
        if (filled) {
            if (callback != null) {
                callback.onCodeComplete();
            }
        }
    }

    /**
     * Not started until the resend button is clicked; it ticks about once per second for 60
     * seconds.
     */
    public CountDownTimer resendTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String format = String.format(COUNTDOWN_FORMAT, millisUntilFinished / 1000);
            String tips = format + App.language.getString("sms_countdown_tip");
            tipsText.setText(Html.fromHtml(tips));
            // Hidden on each tick so the resend button can't be pressed again until onFinish shows
            // it.
            resendButton.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            tipsText.setText(TIP_TEXT);
            resendButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View view) {
        if (view.equals(resendButton)) {
            if (callback != null) callback.onResendClick();
            // The callback is notified first, then the countdown begins and hides the button.
            resendTimer.start();
        }
    }

    public interface Callback {
        void onResendClick();

        void onCodeComplete();
    }
}
