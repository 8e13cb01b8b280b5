/*
 * Modal first-use agreement whose wording comes from two places. setTexts fills the title, info,
 * tips and button labels, while getTips, getTerms and getPrivacy supply the fallback tips and the
 * link words. The texts may be set before or after the dialog is shown, because the created flag
 * delays binding until onCreate has inflated the layout. Both buttons close the dialog and report
 * to the listener with fromLink false. A tapped link opens the matching app-info page in
 * H5Activity without closing the dialog.
 */
package com.welbebex.mocha.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.util.UserPrefs;

/**
 * The terms and privacy agreement asked for before first use. It cannot be dismissed: the user
 * either agrees or refuses, and the listener decides what follows. In the tips line the texts
 * given by getTerms and getPrivacy become links to the agreement and policy pages.
 */
public abstract class AgreementDialog extends Dialog {

    /**
     * Used for sizing, colour and starting H5Activity; links open only when this context is an
     * Activity.
     */
    private final Context context;
    private final AgreementDialogListener listener;
    private String title;
    private String info;
    private String tips;
    private String agree;
    private String refuse;
    /**
     * Set in onCreate. Before then the views do not exist, so setTexts only stores its values.
     */
    private boolean created;

    public AgreementDialog(Context context, AgreementDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The tips line shown when setTexts gave none.
     */
    protected abstract String getTips();

    /**
     * The part of the tips line that opens the privacy policy.
     */
    protected abstract String getPrivacy();

    /**
     * The part of the tips line that opens the terms of use.
     */
    protected abstract String getTerms();

    public void setTexts(String title, String info, String tips, String agree, String refuse) {
        this.title = title;
        this.info = info;
        this.tips = tips;
        this.agree = agree;
        this.refuse = refuse;
        if (created) {
            bindTexts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        Window window = getWindow();
        if (window != null) {
            // The width is 85% of the screen, e.g. 918 px on a 1080 px screen; the height follows
            // the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.agreement_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener can show another dialog or
                // finish the activity without this dialog still on screen.
                dismiss();
                if (listener != null) {
                    listener.onAgree(AgreementDialog.this, false);
                }
            }
        });
        findViewById(R.id.agreement_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRefuse(AgreementDialog.this, false);
                }
            }
        });
        created = true;
        bindTexts();
    }

    private void bindTexts() {
        ((TextView) findViewById(R.id.agreement_title)).setText(title);
        ((TextView) findViewById(R.id.agreement_info)).setText(info);
        ((Button) findViewById(R.id.agreement_agree)).setText(agree);
        ((Button) findViewById(R.id.agreement_refuse)).setText(refuse);

        // An empty tips argument, null included, falls back to getTips. A null from getTips
        // becomes an empty string, so the span code always has text to work on.
        String tipsText = TextUtils.isEmpty(tips) ? getTips() : tips;
        if (tipsText == null) {
            tipsText = "";
        }
        // Braces that mark links in the app's other texts are dropped here; the links are found
        // by their own text.
        tipsText = tipsText.replace("{", "").replace("}", "");
        SpannableString spannable = new SpannableString(tipsText);
        // Terms are linked before privacy, and each link covers the first place its word appears.
        // For example, tips "Read {Terms} and {Privacy}" becomes "Read Terms and Privacy", so
        // Terms spans 5 to 10 and Privacy spans 15 to 22.
        addLink(spannable, tipsText, getTerms(), "?code=agreement");
        addLink(spannable, tipsText, getPrivacy(), "?code=policy");
        TextView tipsView = findViewById(R.id.agreement_tips);
        tipsView.setText(spannable);
        // Without LinkMovementMethod, the TextView would not pass taps on to the clickable spans.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addLink(SpannableString spannable, String text, final String linkText, final String query) {
        // An empty link word, or one not found in the tips, leaves the text plain.
        if (TextUtils.isEmpty(linkText)) {
            return;
        }
        int start = text.indexOf(linkText);
        if (start < 0) {
            return;
        }
        int end = start + linkText.length();
        ClickableLinkSpan link = new ClickableLinkSpan(context, linkText);
        link.setLinkClickListener(new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(String text) {
                if (context instanceof Activity) {
                    H5Activity.start((Activity) context, linkText,
                            UserPrefs.getInstance(context).getAppInfoUrl() + query);
                }
            }
        });
        spannable.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span covers the same range as the click span.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_17BC00)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface AgreementDialogListener {
        void onAgree(Dialog dialog, boolean fromLink);

        void onRefuse(Dialog dialog, boolean fromLink);
    }
}
