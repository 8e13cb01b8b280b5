/*
 * A LinearLayout that paints Xcolor borders and reports size changes to at most one listener.
 * Borders are drawn in draw after super.draw, so they appear above the children and run even when
 * the layout has no background. Each constructor creates the helper, and the code-only one passes
 * null attributes so the defaults apply.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XLinearLayout extends LinearLayout {
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    OnSizeChangedListener sizeChangedListener;

    public XLinearLayout(Context context) {
        super(context);
        initBorderHelper(context, null);
    }

    public XLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderHelper(context, attrs);
    }

    public XLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorderHelper(context, attrs);
    }


    @Override
    public void draw(Canvas canvas) {
        // Calling super.draw first means the children are finished before the border lines go on
        // top.
        super.draw(canvas);
        drawBorder(canvas);
    }

    BorderDrawHelper borderHelper = null;

    public void initBorderHelper(Context context, AttributeSet attrs) {
        borderHelper = new BorderDrawHelper(this);
        borderHelper.loadAttributes(context, attrs);
    }

    private void drawBorder(Canvas canvas) {
        if (borderHelper != null) {
            borderHelper.drawBorder(canvas, this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is called only after the superclass has handled the change; on the first
        // layout, oldw and oldh are 0.
        if (sizeChangedListener != null)
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only one listener is kept at a time, and null removes it.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        sizeChangedListener = l;
    }
}
