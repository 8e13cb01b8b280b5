/*
 * A LinearLayout that paints the dash strip over its children after its normal draw pass, using a
 * DashDrawHelper set up from the XDash attributes. The single two-argument constructor always
 * creates the helper.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.welbebex.mocha.R;

public class DashLinearLayout extends LinearLayout {

    DashDrawHelper dashHelper = null;

    public DashLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDashHelper(context, attrs);
    }

    private void initDashHelper(Context context, AttributeSet attrs) {
        dashHelper = new DashDrawHelper(this);
        dashHelper.loadAttributes(context, attrs, getDefaultFadeDrawableResId());
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the strip after super.draw keeps it above every child.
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
     * Default drawable for a missing xdashDrawable attribute; because it is called from the
     * constructor, an override cannot rely on subclass fields.
     */
    public int getDefaultFadeDrawableResId() {
        return R.drawable.fgb_down_fade;
    }

}
