/*
 * A scroll view that paints the dash strip at the top of its visible area instead of at the top of
 * its content. The one-argument constructor creates no helper, so such instances never draw the
 * strip, and setShowDash only logs.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.welbebex.mocha.R;

public class DashScrollView extends UBaseScrollView  {


    DashDrawHelper dashHelper = null;


    public DashScrollView(Context context) {
        super(context);
    }

    public DashScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDashHelper(context, attrs);
    }

    private void initDashHelper(Context context,AttributeSet attrs){
        dashHelper = new DashDrawHelper(this);
        dashHelper.loadAttributes(context,attrs,getDefaultFadeDrawableResId());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas here is in content coordinates, so shifting by getScrollY pins the strip to
        // the viewport top; scrolled 300 px, it lands at content y 300. save and restore keep the
        // shift from affecting later drawing.
        canvas.save();
        canvas.translate(0, getScrollY());
        if (dashHelper != null) {
            dashHelper.drawDash(canvas, this);
        }
        canvas.restore();
    }

    /**
     * 设置底部卷帘的显隐
     */
    public void setShowDash(boolean shown){
        if(dashHelper!=null)
            dashHelper.setShown(shown);
        else
            Log.i("Finals","mDashDrawHelper== NULL");
    }


    public int getDefaultFadeDrawableResId() {
        return R.drawable.fgb_down_fade;
    }

}
