/*
 * Clickable text span that opens the in-app web page for the manual, titled with the activity's
 * localized manual string. updateDrawState only turns off the underline and does not call super,
 * so the span also does not get the link color.
 */
package com.welbebex.mocha.pro.callback.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.login.view.impl.SignUpActivity;

public class ManualLinkSpan extends ClickableSpan {

    private SignUpActivity activity;

    public ManualLinkSpan(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        H5Activity.start(activity, activity.getLocalizedString(R.string.text_manual), "https://backend.example/app/getinfo.html?code=manual");
    }
}
