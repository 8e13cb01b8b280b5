/*
 * Converts dp to pixels with a density cached once by init, and reads the screen size fresh from a
 * Context on each call.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion. App.onCreate calls init once, so dpToPx can be used without a
 * Context afterwards.
 */
public class DensityUtils {

    /**
     * Stays 1 until init runs, so earlier calls return the dp value itself, rounded.
     */
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The screen's width (x) and height (y) in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * density + 0.5f);
    }
}
