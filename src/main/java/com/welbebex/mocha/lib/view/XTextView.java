/*
 * A TextView that paints Xcolor borders after its text in onDraw, using a BorderDrawHelper built
 * by every constructor. The code-only constructor passes null attributes, so the helper keeps its
 * defaults.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class XTextView extends TextView {

    public XTextView(Context context) {
        super(context);
        initBorderHelper(context, null);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderHelper(context, attrs);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBorderHelper(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so border lines overlap any text near the edges.
        super.onDraw(canvas);
        drawBorder(canvas);
    }


    BorderDrawHelper borderHelper = null;

    /**
     * A repeat call replaces the helper and reads the attributes again.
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
