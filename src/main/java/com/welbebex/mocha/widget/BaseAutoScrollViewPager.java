/*
 * Auto-advances a caller-supplied PagerAdapter every three seconds and wraps around at its ends,
 * with an optional page indicator drawn over it. setAutoScrollAdapter swaps in the adapter, starts
 * on item 1 and installs a listener that jumps silently from the first and last pages to count-2
 * and 1. That wrap matches a padded layout like BannerAdPager's, with copies of the last and first
 * real pages at positions 0 and count-1. A main-looper Handler runs the auto-scroll task. When
 * touch is enabled, ViewPager's normal swiping works and a press pauses the scrolling.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class BaseAutoScrollViewPager extends ViewPager {

    Context context;

    final int intervalMillis = 3000;
    Handler handler;
    /**
     * Drawn from draw only while showIndicator is true. It is built in init from the same
     * attributes as the pager.
     */
    IndicatorDrawer indicator;
    boolean showIndicator = false;
    private boolean disableTouch;
    // Whether the caller asked for auto-scroll, so a release resumes it only then.
    private boolean autoScroll;
    OnPageChangeListener pageChangeListener;

    public BaseAutoScrollViewPager(Context context) {
        super(context);
        disableTouch = true;
        init(context, null);
    }

    public BaseAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableTouch = true;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());

        indicator = new IndicatorDrawer(context, this, attrs);
    }

    public void setAutoScrollAdapter(PagerAdapter adapter, boolean scroll) {
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        // The old listener and adapter are detached before the new ones are installed, so only one
        // page listener is ever active.
        if (getAdapter() != null) {
            removePageListener();
            setAdapter(null);
        }

        setAdapter(adapter);
        // Item 1 is treated as the first real page.
        setCurrentItem(1);
        addPageListener();

        autoScroll = scroll;
        if (scroll) {
            startAutoScroll();
        }
    }

    private void addPageListener() {
        pageChangeListener = new OnPageChangeListener() {
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //positionOffset表示从位置position向position+1滑动的百分比，范围是0-1；positionOffsetPixels表示偏移的像素点。
                if (positionOffsetPixels == 0 && getAdapter() != null && lastPosition != position) {
                    lastPosition = position;
                    Log.d("Finals", "=======finishUpdate()======position======" + position);
                    int count = getAdapter().getCount();
                    if (count >= 3) {//至少3张以上，才有滚动效果
                        if (position == 0) {//向左移动到第1个
                            BaseAutoScrollViewPager.this.setCurrentItem(count - 2, false);
                        } else if (position == count - 1) {//向右移动到最后一个位置
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    BaseAutoScrollViewPager.this.setCurrentItem(1, false);
                                }
                            });
                        }
                    } else {
                        Log.e("Finals", "无法移动");
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        this.addOnPageChangeListener(pageChangeListener);
    }

    private void removePageListener() {
        if (pageChangeListener != null) {
            this.removeOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Advances one page, then clears all handler callbacks before reposting itself, so at most one
     * tick stays queued.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int currentItem = BaseAutoScrollViewPager.this.getCurrentItem();
            BaseAutoScrollViewPager.this.setCurrentItem(currentItem + 1, true);

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    };

    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startAutoScroll() {
        // Needs only two pages, a looser check than BannerAdPager makes on its padded list. A
        // one-page adapter never scrolls.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (showIndicator && getAdapter() != null) {
            // The count and current item passed here are the adapter's raw values, padding pages
            // included.
            indicator.draw(canvas, getAdapter().getCount(), getCurrentItem());
        }
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch disabled the pager neither intercepts nor handles touches, so swipes do
        // nothing. With touch enabled, ViewPager's own paging takes over.
        if (disableTouch) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableTouch) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses on press and resumes on release or cancel, but only while touch is enabled and
        // auto-scroll was asked for.
        if (!disableTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            } else if (autoScroll && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }
}
