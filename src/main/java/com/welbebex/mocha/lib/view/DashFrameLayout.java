/*
 * A FrameLayout that draws its background and children first and the dash strip on top, delegating
 * to a DashDrawHelper built in the constructor. Only the two-argument constructor exists, so every
 * instance gets a helper.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.welbebex.mocha.R;

public class DashFrameLayout extends FrameLayout {

    DashDrawHelper dashHelper = null;

    public DashFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDashHelper(context, attrs);
    }

    private void initDashHelper(Context context, AttributeSet attrs) {
        dashHelper = new DashDrawHelper(this);
        dashHelper.loadAttributes(context, attrs, getDefaultFadeDrawableResId());
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw must come first so the strip is painted over the children rather than under
        // them.
        super.draw(canvas);
        if (dashHelper != null) {
            dashHelper.drawDash(canvas, this);
        }
    }

    /**
     * 设置底部卷帘的显隐
     */
    public void setShowDash(boolean shown) {
        if (dashHelper != null)
            dashHelper.setShown(shown);
        else
            Log.i("Finals", "mDashDrawHelper== NULL");
    }


    /**
     * Drawable used when no xdashDrawable attribute is given; an override runs during
     * construction, before a subclass's own fields are initialised.
     */
    public int getDefaultFadeDrawableResId() {
        return R.drawable.fgb_down_fade;
    }

}
