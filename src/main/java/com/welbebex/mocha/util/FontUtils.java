/*
 * Switches a TextView between the normal and bold styles of the default typeface.
 */
package com.welbebex.mocha.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the typeface of list titles: the regular face or its bold weight.
 */
public class FontUtils {

    public static void applyFont(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    public static void applyBoldFont(TextView textView) {
        // With a style argument, Android picks the bold face, or draws fake bold when the font has
        // none.
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
