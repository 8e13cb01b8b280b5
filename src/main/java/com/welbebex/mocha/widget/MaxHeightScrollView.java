/*
 * A ScrollView that grows with its content up to a height cap and scrolls beyond it. The cap comes
 * from the mhsMaxHeight attribute or from setMaxHeight. onMeasure applies it by first measuring
 * the first child without a height limit.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.welbebex.mocha.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Cap in pixels; it is 160 when no attributes are given or the attribute is absent.
     */
    int maxHeight = 160;

    public MaxHeightScrollView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = array.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsMaxHeight, 160);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            View contentView = getChildAt(0);
            if (contentView.getVisibility() != View.GONE) {
                // measure the content unbounded and cap this view's height at maxHeight
                measureChild(contentView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Only a taller child forces an exact height, so a 300px child with a 160 cap
                // yields 160. Otherwise the parent's height spec is kept and the view wraps
                // shorter content.
                if (contentView.getMeasuredHeight() > maxHeight) heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int height){
        // The new cap takes effect on the next measure pass; this method does not request one
        // itself.
        this.maxHeight = height;
    }

}
