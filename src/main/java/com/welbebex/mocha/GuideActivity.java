/*
 * Runs the first-run guide: a ViewPager shows one page per entry of pageTexts, each with the same
 * image and its own caption, and the page-change listener switches between the skip and enter
 * buttons. Either way out marks the first run as done in UserPrefs before opening the home screen.
 */
package com.welbebex.mocha;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.util.UserPrefs;

/**
 * First-run guide: a few swipeable pages. Skip (on every page but the last) and enter (on the
 * last page) both mark the first run as done and go on to the home screen.
 */
public class GuideActivity extends BaseActivity {

    ViewPager viewPager;
    View enterBtn;
    Button skipBtn;

    /**
     * One caption per page, in page order.
     */
    private final int[] pageTexts = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};

    /**
     * Started from the splash, which it replaces.
     */
    public static void startGuide(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
        activity.finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The page count comes from pageTexts, so adding a caption there adds a page and moves the
        // last-page check with it.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageTexts.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is inflated fresh and not cached. destroyItem removes it again once
                // the pager drops it.
                View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide, container, false);
                ((ImageView) page.findViewById(R.id.guideImage)).setImageResource(R.drawable.ic_guide_zero);
                ((TextView) page.findViewById(R.id.guideText)).setText(getLocalizedString(pageTexts[position]));
                // The view must be added to the container and returned as the page's key, since
                // isViewFromObject compares by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showButtonsFor(position);
            }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHome();
            }
        });
        // onPageSelected does not fire for the page shown first, so the buttons are set for page 0
        // by hand.
        showButtonsFor(0);
    }

    /**
     * Enter shows only on the last page, skip on the others.
     */
    private void showButtonsFor(int position) {
        // With three captions the last index is 2: positions 0 and 1 show skip, and position 2
        // shows enter.
        boolean last = position == pageTexts.length - 1;
        enterBtn.setVisibility(last ? View.VISIBLE : View.GONE);
        skipBtn.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    void onViewClicked() {
        enterHome();
    }

    /**
     * Skip and enter share this path, so the first-run flag is set whichever button ends the
     * guide.
     */
    private void enterHome() {
        // Later launches go straight past the guide.
        UserPrefs.getInstance(this).markNotFirstIn();
        MainActivity.start(this);
    }
}
