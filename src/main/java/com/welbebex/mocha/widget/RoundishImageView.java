/*
 * An ImageView that clips its image to a path whose corners can each be rounded or square.
 * cornerRadius and the corner mask come from XML attributes or from the setters. updatePath
 * rebuilds the shared path from the view's current size when either value changes and when the
 * view is resized. onDraw clips to that path before ImageView draws. When the path is empty, the
 * image is drawn unclipped.
 */
package com.welbebex.mocha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;

@SuppressLint("AppCompatCustomView")
public class RoundishImageView extends ImageView {
    private int cornerRadius;
    /**
     * A bit mask read by hasCorner, with 1 for top-left, 2 for top-right, 4 for bottom-right and 8
     * for bottom-left, in the order the path is traced.
     */
    private int roundedCorners;

    /**
     * rect and path are reused on every rebuild and draw, so no allocation happens during drawing.
     */
    private final RectF rect = new RectF();
    private final Path path = new Path();

    /**
     * This constructor reads no attributes, so radius and mask stay 0 and no clipping happens
     * until a setter is called.
     */
    public RoundishImageView(Context context) {
        super(context);
    }

    public RoundishImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundishImageView);
        // With the defaults of 0, the path stays empty.
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundishImageView_rivRadius, 0);
        roundedCorners = ta.getInt(R.styleable.RoundishImageView_rivRoundedCorners, 0);
        ta.recycle();
    }

    public RoundishImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundishImageView);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundishImageView_rivRadius, 0);
        roundedCorners = ta.getInt(R.styleable.RoundishImageView_rivRoundedCorners, 0);
        ta.recycle();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // If this is called before layout, the width and height are still 0 and the path is built
        // at that size. onSizeChanged rebuilds it once the real size is known.
        updatePath();
        invalidate();
    }

    public int getRadius() {
        return cornerRadius;
    }

    public void setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;

        updatePath();
        invalidate();
    }

    public int getRoundedCorners() {
        return this.roundedCorners;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Path coordinates are absolute positions based on the width and height, so the path has
        // to be rebuilt for every new size.
        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty path, for example when the radius is 0 or no corner bit is set, means the image
        // draws with no clipping.
        if(!path.isEmpty()) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    private void updatePath() {
        // rewind clears the path but keeps its internal storage for reuse.
        path.rewind();

        if(cornerRadius >= 1 && roundedCorners != 0) {
            int w = getWidth();
            int h = getHeight();
            // With a radius of 10 the diameter is 20, but rect is set to a 20 px square spanning
            // -10 to 10. offsetTo then moves its top-left corner to each rounded corner in turn.
            float diameter = cornerRadius * 2;

            rect.set(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
            if(hasCorner(1)) {
                rect.offsetTo(0, 0);
                // On an empty path, arcTo starts the contour at the start of the arc. The arc
                // sweeps from the left side (180°) to the top (270°) of the corner square.
                path.arcTo(rect,  180, 90);
            } else {
                // For a square corner, the contour starts exactly at the corner point.
                path.moveTo(0, 0);
            }

            if(hasCorner(2)) {
                // For example, with w = 200 and radius 10 the square sits at x = 180 to 200. Each
                // arcTo joins the previous point to the arc start with a straight line, and that
                // line forms the edge.
                rect.offsetTo(w - diameter, 0);
                path.arcTo(rect, 270, 90);
            } else {
                path.lineTo(w, 0);
            }

            if(hasCorner(4)) {
                rect.offsetTo(w - diameter, h - diameter);
                path.arcTo(rect, 0, 90);
            } else {
                path.lineTo(w, h);
            }

            if(hasCorner(8)) {
                rect.offsetTo(0, h - diameter);
                path.arcTo(rect, 90, 90);
            } else {
                path.lineTo(0, h);
            }

            // close joins the bottom-left corner back to the start, which draws the left edge.
            path.close();
        }
    }

    private boolean hasCorner(int corner) {
        // Every bit in corner must be set, so callers pass a single bit.
        return ((roundedCorners & corner) == corner);
    }
}
