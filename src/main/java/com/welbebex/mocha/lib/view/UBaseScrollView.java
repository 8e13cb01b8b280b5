/*
 * A ScrollView that forwards each scroll-position change to at most one listener, after the
 * platform has handled the change. Setting a listener replaces the previous one, and null stops
 * forwarding.
 */
package com.welbebex.mocha.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class UBaseScrollView extends ScrollView {

    public UBaseScrollView(Context context) {
        super(context);
    }

    public UBaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UBaseScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ScrollView内容的Y轴偏移量被改变时调用
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            // l and t are the new horizontal and vertical scroll offsets in pixels, and oldl and
            // oldt are the previous ones.
            listener.onScroll(this, l, t, oldl, oldt);
        }
    }

    private OnScrollChangedListener listener;

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangedListener {
        void onScroll(UBaseScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
