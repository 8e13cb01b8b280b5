/*
 * Draws up to four solid border lines on a host view's canvas, with widths, colours and end insets
 * read from the Xcolor styled attributes. A view creates one helper in its constructor, calls
 * loadAttributes once, then calls drawBorder from its draw or onDraw pass. A side whose width is
 * zero is skipped. The single Paint is shared by every side, so colour and stroke width are set
 * again before each line.
 */
package com.welbebex.mocha.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welbebex.mocha.R;

public class BorderDrawHelper {
    View view = null;

    public BorderDrawHelper(View view) {
        this.view = view;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }
    /**
     * Colours are ARGB ints: 0x444444 has alpha 0, so a side left at this value paints nothing
     * visible, and topColor's 0x04 alpha is barely visible.
     */
    int leftColor = 0x444444;
    int rightColor = 0x444444;
    int topColor = 0x04444444;
    int bottomColor = 0x444444;
    int leftWidth = 0;

    float rightWidth = 0;

    int topWidth = 0;
    int bottomWidth = 0;
    Paint paint = null;
    /**
     * Only zero versus non-zero matters here: drawBorder uses it to choose between a full-height
     * right line and one shortened by the right insets.
     */
    float rightPartial = 0;
    /**
     * Insets shorten line ends: topLeftInset trims the top of the left line and the left end of
     * the top line, and rightTopInset trims the right end of the top line and, when rightPartial
     * is non-zero, the top of the right line.
     */
    float topLeftInset = 0;
    float rightTopInset = 0;
    float leftBottomInset = 0;
    float rightBottomInset = 0;
    private boolean enabled = true;

    public void loadAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as in the code-only constructors, every field keeps its default.
        if (attrs != null) {
            @SuppressLint("Recycle") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Xcolor);

            // Dimensions are converted to whole pixels; a missing attribute yields 0, which turns
            // that side off.
            leftWidth = a.getDimensionPixelSize(R.styleable.Xcolor_xcLeftSize, 0);

            rightWidth = a.getDimensionPixelSize(R.styleable.Xcolor_xcRightSize, 0);
            rightPartial = a.getDimensionPixelSize(R.styleable.Xcolor_xcRightPartial, 0);

            topWidth = a.getDimensionPixelSize(R.styleable.Xcolor_xcTopSize, 0);
            bottomWidth = a.getDimensionPixelSize(R.styleable.Xcolor_xcBottomSize, 0);


            // A missing colour attribute falls back to 0x444444, which also replaces the top
            // side's 0x04444444 field default.
            leftColor = a.getColor(R.styleable.Xcolor_xcLeftColor, 0x444444);
            rightColor = a.getColor(R.styleable.Xcolor_xcRightColor, 0x444444);
            topColor = a.getColor(R.styleable.Xcolor_xcTopColor, 0x444444);
            bottomColor = a.getColor(R.styleable.Xcolor_xcBottomColor, 0x444444);

            topLeftInset = a.getDimensionPixelSize(R.styleable.Xcolor_xcTopLeftInset, 0);
            rightTopInset = a.getDimensionPixelSize(R.styleable.Xcolor_xcRightTopInset, 0);
            leftBottomInset = a.getDimensionPixelSize(R.styleable.Xcolor_xcLeftBottomInset, 0);
            rightBottomInset = a.getDimensionPixelSize(R.styleable.Xcolor_xcRightBottomInset, 0);

            // Every value has already been copied into a field, so the array can be returned for
            // reuse.
            a.recycle();
        }


    }

    public void drawBorder(Canvas canvas, View view) {
        if (!enabled) return;

        final int vWidth = view.getWidth();
        final int vHeight = view.getHeight();

        // d: offset of the line's center from the edge
        float d = 0;
        // A stroke is centred on its path, so each line sits half its width inside the edge; for
        // example leftWidth 4 gives d = 2, and the line covers x 0 to 4.
        if (leftWidth > 0) {
            d = toHalfWidth(leftWidth);

            if (paint != null) {
                paint.setColor(leftColor);
                paint.setStrokeWidth(leftWidth);
                canvas.drawLine(d, topLeftInset, d, vHeight - leftBottomInset, paint);
            }
        }

        if (rightWidth > 0) {
            // For example rightWidth 3 gives d = 1.5, so the centre sits at vWidth - 1.5 and the
            // stroke fills the last 3 pixels.
            d = toHalfWidth(rightWidth);

            if (paint != null) {
                paint.setColor(rightColor);
                paint.setStrokeWidth(rightWidth);
                // When rightPartial is 0 the line spans the full height; any other value uses
                // rightTopInset and rightBottomInset as end offsets.
                if (rightPartial == 0)
                    canvas.drawLine(vWidth - d, 0, vWidth - d, vHeight, paint);
                else
                    canvas.drawLine(vWidth - d, rightTopInset, vWidth - d, vHeight - rightBottomInset, paint);
            }
        }


        if (topWidth > 0) {
            d = toHalfWidth(topWidth);

            if (paint != null) {
                paint.setColor(topColor);
                paint.setStrokeWidth(topWidth);
                // The top line runs at y = d from topLeftInset to vWidth - rightTopInset.
                canvas.drawLine(topLeftInset, d, vWidth - rightTopInset, d, paint);
            }
        }


        if (bottomWidth > 0) {
            d = toHalfWidth(bottomWidth);

            if (paint != null) {
                paint.setColor(bottomColor);
                paint.setStrokeWidth(bottomWidth);
                // At vHeight - d the stroke ends flush with the bottom edge; the bottom insets
                // trim both ends.
                canvas.drawLine(leftBottomInset, vHeight - d, vWidth - rightBottomInset, vHeight - d, paint);
            }
        }
    }

    /**
     * Halves a width and turns a zero or negative result into 1; every caller passes a positive
     * width, so for example 1 yields 0.5.
     */
    private float toHalfWidth(float width) {
        float d = width / 2;
        return d <= 0 ? 1 : d;
    }

}
