/*
 * A RelativeLayout that overlays the dash strip on top of its content once the normal draw
 * finishes, with the strip's drawable and height loaded from XDash attributes. Its only
 * constructor always builds the helper.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.welbebex.mocha.R;

public class DashRelativeLayout extends RelativeLayout {

    DashDrawHelper dashHelper = null;

    public DashRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDashHelper(context, attrs);
    }

    private void initDashHelper(Context context, AttributeSet attrs) {
        dashHelper = new DashDrawHelper(this);
        dashHelper.loadAttributes(context, attrs, getDefaultFadeDrawableResId());
    }

    @Override
    public void draw(Canvas canvas) {
        // The strip is drawn after super.draw, so it covers children placed at the top.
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
     * Fallback drawable id passed to loadAttributes; it is invoked during construction, before any
     * subclass state exists.
     */
    public int getDefaultFadeDrawableResId() {
        return R.drawable.fgb_down_fade;
    }

}
