/*
 * A RelativeLayout that adds Xcolor borders in onDraw through a BorderDrawHelper created by every
 * constructor. With no attribute set, as in the code-only constructor, the helper's defaults
 * apply.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XRelativeLayout extends RelativeLayout {

    public XRelativeLayout(Context context) {
        super(context);
        initBorderHelper(context, null);
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderHelper(context, attrs);
    }

    public XRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBorderHelper(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, over the border, and a ViewGroup skips onDraw entirely
        // unless it is set to draw, such as when it has a background.
        super.onDraw(canvas);
        drawBorder(canvas);
    }

    BorderDrawHelper borderHelper = null;

    /**
     * Public, so a second call swaps in a fresh helper and reloads the attributes.
     */
    public void initBorderHelper(Context context, AttributeSet attrs) {
        borderHelper = new BorderDrawHelper(this);
        borderHelper.loadAttributes(context, attrs);
    }

    private void drawBorder(Canvas canvas) {
        if (borderHelper != null) {
            borderHelper.drawBorder(canvas, this);
        }
    }


}
