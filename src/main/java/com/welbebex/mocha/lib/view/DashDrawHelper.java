/*
 * Paints a drawable strip of fixed height across the top of a host view. The drawable and height
 * come from the XDash attributes, and a caller-supplied default drawable is used when none is
 * given. A height of 0 means nothing is drawn. setShown toggles the strip and asks the host to
 * redraw.
 */
package com.welbebex.mocha.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welbebex.mocha.R;

public class DashDrawHelper {
    View hostView = null;

    public DashDrawHelper(View view) {
        this.hostView = view;
    }

    Drawable dashDrawable;
    int dashHeight = 0;
    boolean visible = true;

    public void loadAttributes(Context context, AttributeSet attrs, int defaultDrawableResId) {
        if (attrs != null) {
            @SuppressLint("Recycle") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XDash);

            // Each read has its own try, so a failure on one attribute still lets the other load.
            try {
                dashDrawable = a.getDrawable(R.styleable.XDash_xdashDrawable);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                dashHeight = a.getDimensionPixelSize(R.styleable.XDash_xdashHeight, 0);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            a.recycle();
        }

        // This runs even when attrs is null, so a drawable is always set; in that case dashHeight
        // stays 0, which still suppresses drawing.
        if (dashDrawable == null)
            dashDrawable = context.getResources().getDrawable(defaultDrawableResId);
    }

    public void drawDash(Canvas canvas, View view) {
        if (visible && dashDrawable != null && dashHeight > 0) {
            // Bounds are set again on each draw so the strip follows the view's current width.
            dashDrawable.setBounds(0, 0, view.getWidth(), dashHeight);
            dashDrawable.draw(canvas);
        }
    }


    /**
     * 设置底部卷帘的显隐
     */
    public void setShown(boolean shown) {
        // drawDash reads this flag; postInvalidate then schedules a redraw and may be called from
        // any thread.
        this.visible = shown;

        // 重绘填充阴影
        hostView.postInvalidate();
    }


}
