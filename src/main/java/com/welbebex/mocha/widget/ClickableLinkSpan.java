/*
 * A ClickableSpan that hands its own text to a listener when tapped, so one listener can tell
 * several links apart.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable piece of text that reports its own text to a listener when tapped (the TextView
 * needs LinkMovementMethod). The caller adds the colour with a separate span.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private final String text;
    /**
     * Null until set; a tap before then does nothing.
     */
    private LinkClickListener linkClickListener;

    public ClickableLinkSpan(Context context, String text) {
        this.text = text;
    }

    public void setLinkClickListener(LinkClickListener listener) {
        this.linkClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (linkClickListener != null) {
            linkClickListener.onLinkClick(text);
        }
    }

    public interface LinkClickListener {
        void onLinkClick(String text);
    }
}
