/*
 * Shows a list of image URLs as an endlessly looping banner that can advance on its own every
 * three seconds. setImageUrls pads the list so that a copy of the last image sits before the first
 * and a copy of the first sits after the last. It then installs an adapter over the padded list,
 * starts on item 1 and adds a page listener. The listener jumps silently from a padding page to
 * the matching real page and reports the real index and count to a PageSelectListener. A
 * main-looper Handler runs the auto-scroll task; touches only pause and resume it, and swipes
 * never page the view.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbebex.mocha.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdPager extends ViewPager {

    Context context;

    ImagePagerAdapter adapter;
    Handler handler;
    /**
     * Holds the padded list, not the caller's list. For urls A, B, C it is C, A, B, C, A, and
     * every position in this class refers to this padded list.
     */
    List<String> imageUrls;
    final int intervalMillis = 3000;
    private boolean disableTouch;
    // Whether the caller asked for auto-scroll, so a release resumes it only then.
    private boolean autoScroll;
    OnPageChangeListener pageChangeListener;
    PageSelectListener pagerListener;

    public BannerAdPager(@NonNull Context context) {
        super(context);
        // Touch-driven pause and resume is off by default. The touch handlers never page this
        // view, so swipes do not move it.
        disableTouch = true;
        initView(context);
    }

    public BannerAdPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableTouch = true;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        imageUrls = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Runs again on each setImageUrls call after the old listener is removed, so lastPosition
     * restarts at -1 for every new list.
     */
    private void addPageListener() {
        pageChangeListener = new OnPageChangeListener() {
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //positionOffset表示从位置position向position+1滑动的百分比，范围是0-1；positionOffsetPixels表示偏移的像素点。
                if (positionOffsetPixels == 0 && imageUrls != null && lastPosition != position) {
                    lastPosition = position;
                    int count = imageUrls.size();
                    if (count >= 3) {//至少3张以上，才有滚动效果
                        if (position == 0) {//向左移动到第1个
                            BannerAdPager.this.setCurrentItem(count - 2, false);
                        } else if (position == count - 1) {//向右移动到最后一个位置
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    BannerAdPager.this.setCurrentItem(1, false);
                                }
                            });
                        }
                    } else {
                        Log.e("Finals", "无法移动");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps a padded position back to a real index. With 5 padded items, position 0
                // gives 2, position 4 gives 0 and position 3 gives 2, and the reported total is 3.
                // With one image there is no padding, so the position and a total of 1 pass
                // straight through.
                int currentIndex = position;
                if (imageUrls.size() >= 3) {
                    if (position == 0) {
                        currentIndex = imageUrls.size() - 3;
                    } else if (position == imageUrls.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex = position - 1;
                    }
                }

                if (pagerListener != null) {
                    pagerListener.onPageChanged(currentIndex, imageUrls.size() >= 3 ? imageUrls.size() - 2 : imageUrls.size());
                }
            }
        };
        this.addOnPageChangeListener(pageChangeListener);
    }

    private void removePageListener() {
        if (pageChangeListener != null) {
            this.removeOnPageChangeListener(pageChangeListener);
        }
    }


    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Keeps one ImageView per position even after destroyItem, so a page scrolled back into
         * view reuses its view. Glide reloads the URL into that view each time.
         */
        SparseArrayCompat<ImageView> viewCache = new SparseArrayCompat<>();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_holder_big)
                .error(R.drawable.ic_holder_big);

        public ImagePagerAdapter() {

        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = viewCache.get(position);
            if (image == null) {
                image = new ImageView(context);
                image.setAdjustViewBounds(true);
                viewCache.put(position, image);
            }
            Glide.with(context).load(imageUrls.get(position)).apply(requestOptions).into(image);
            container.addView(image);

            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Advances one page with animation, then clears every pending callback on the handler before
     * posting itself again. If startAutoScroll queued two ticks, the first to run therefore
     * removes the other. When the scroll reaches the trailing padding page, the page listener
     * moves it back to the first real page.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int currentItem = BannerAdPager.this.getCurrentItem();
            BannerAdPager.this.setCurrentItem(currentItem + 1, true);

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    };

    public void setImageUrls(List<String> urls, boolean scroll) {
        if (autoScrollTask != null) {
            // Any pending tick is cancelled first. A null or empty list then returns, leaving the
            // old images in place with auto-scroll stopped.
            handler.removeCallbacks(autoScrollTask);
        }
        if (urls == null || urls.size() == 0) {
            return;
        }
        if (adapter != null) {
            // The old page listener is removed before a new one is added, so two listeners never
            // react to the same page.
            removePageListener();
            adapter = null;
        }
        buildLoopList(urls);

        adapter = new ImagePagerAdapter();
        setAdapter(adapter);
        // Item 1 is the first real image, because item 0 holds the padding copy of the last image.
        setCurrentItem(1);
        addPageListener();

        autoScroll = scroll;
        if (scroll) {
            startAutoScroll();
        }
    }

    private void buildLoopList(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        List<String> loopList = new ArrayList<>();
        loopList.addAll(urls);
        //实现左右循环的操作
        if (urls != null && urls.size() > 1) {//只有一个，不需要添加头尾数据
            String first = urls.get(0);
            String last = urls.get(urls.size() - 1);//最后一张图片
            loopList.add(0, last);
            loopList.add(first);
        }

        imageUrls.clear();
        imageUrls.addAll(loopList);
    }


    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startAutoScroll() {
        // Needs more than two padded items, so one image never scrolls, while two images (four
        // padded items) do. It does not cancel a tick already queued.
        if (imageUrls != null && imageUrls.size() > 2) {
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticks stop when the view leaves the window, and nothing here restarts them on reattach,
        // so startAutoScroll must be called again.
        stopAutoScroll();
    }

    public void setPagerListenerCallback(PageSelectListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    public interface PageSelectListener {

        /**
         * index is the real image index and total is the number of real images, both derived from
         * the padded list.
         */
        void onPageChanged(int index, int total);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so a child view sees touches first and this pager does not take over
        // drags.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With touch enabled the press is taken, so its release also comes here and resumes
        // auto-scroll.
        return !disableTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!disableTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            } else if (autoScroll && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                startAutoScroll();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing false turns on pause on press and resume on release; it does not enable swiping,
     * because onTouchEvent never calls ViewPager's handler.
     */
    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }
}
