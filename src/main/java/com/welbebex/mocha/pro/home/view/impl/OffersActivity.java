/*
 * Shows a two-page screen of offers, not-used and used, with a toolbar whose back action closes
 * it. initData fills the title array and the fragment list, which the inner pager adapter reads,
 * then links the ViewPager to the TabLayout. A tab-selection listener moves the pager and gives
 * each tab a radio-button view, with only the selected one checked. The titles must be set before
 * any tab view is created, because createTabView reads them by position.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.widget.ToolBar;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OffersActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.toolBar)
    ToolBar toolBar;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    OffersPagerAdapter adapter;

    /**
     * Replaced in initData with the two localized titles; until then both entries are null.
     */
    private String[] titles = new String[2];
    /**
     * Shared with the adapter, and its order sets the page order: index 0 is the available page
     * and index 1 the used page, matching the titles.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * An inner class, so it reads the activity's fragments and titles directly. getCount follows
     * the list size while getPageTitle indexes the array, so the two must keep the same length.
     */
    class OffersPagerAdapter extends FragmentPagerAdapter {

        public OffersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offers;
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        toolBar.setTitle(getLocalizedString(R.string.left_offers));
        toolBar.setBackVisible(true);
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                OffersActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        titles = new String[]{getString(R.string.text_not_use), getString(R.string.text_used)
        };
        fragments.add(new AvailableFragment());
        fragments.add(new UsedFragment());

        adapter = new OffersPagerAdapter(getSupportFragmentManager());
        // The activity's three page callbacks are empty, so page swipes reach the tabs only
        // through setupWithViewPager.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        // Tabs get their custom view lazily; the selected tab's radio button is checked
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Every tab is revisited, so tabs without a custom view get one on their first
                // selection and exactly one radio button ends up checked. Example: selecting
                // position 1 creates views for tabs 0 and 1 if they are missing, unchecks tab 0
                // and checks tab 1.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View view = tabLayout.getTabAt(i).getCustomView();
                    if (view == null) {
                        tabLayout.getTabAt(i).setCustomView(createTabView(OffersActivity.this, i));
                        view = tabLayout.getTabAt(i).getCustomView();
                    }
                    RadioButton radioButton = view.findViewById(R.id.tab);
                    if (i == tab.getPosition()) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Creates the tabs from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    public View createTabView(Context context, int position) {
        // Inflated without a parent, and the radio button's text is the title at the same
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_view, null);
        RadioButton textView = view.findViewById(R.id.tab);
        textView.setText(titles[position]);
        return view;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
