/*
 * Hosts a four-tab news screen in a ViewPager2 below a user header that shows the avatar, the name
 * and a VIP badge. The activity fetches each list through HomeNewsPresenter but does not hand data
 * to the pages directly. Instead, a NewsListInfo result is posted on the EventBus as an
 * IndexedValue tagged with the type of the last request, for the tab fragments to take up.
 * Pull-to-refresh reloads the tab recorded in selectedTab, and every presenter callback stops both
 * the refresh and the progress dialog. The header comes from cached UserPrefs data, with a profile
 * fetch only when no profile is cached.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.welbebex.mocha.R;
import com.welbebex.mocha.fragment.FragmentNewsAd;
import com.welbebex.mocha.fragment.FragmentNewsCs;
import com.welbebex.mocha.fragment.FragmentNewsPay;
import com.welbebex.mocha.fragment.FragmentNewsSystem;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.NewsListInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.presenter.HomeNewsPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.pro.mine.view.impl.SettingDataView;
import com.welbebex.mocha.pro.model.IndexedValue;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * SettingDataView lets this activity also be attached to ProfilePresenter, so both presenters
 * report into the same showResult.
 */
public class ActivityNews2 extends BaseActivity implements View.OnClickListener, HomeBaseView<BaseResponse>, SettingDataView<BaseResponse> {


    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.head)
    CircleImageView headView;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.vipImage)
    ImageView vipImage;
    @BindView(R.id.viewpager)
    ViewPager2 viewpager;

    List<NewsListInfo.Info.DataBean> newsList = new ArrayList<>();
    private HomeNewsPresenter newsPresenter;
    private ProfilePresenter profilePresenter;
    /**
     * Type 0–3 of the last load sent to loadNewsList. Its result is posted with this type, even if
     * another tab was selected meanwhile.
     */
    private int currentType;
    /**
     * Every load asks for page 0 with this many items.
     */
    private int pageSize = 20;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.appbarlayout)
    AppBarLayout appBarLayout;

    /**
     * These are placeholders that initListeners replaces with localized text before the tabs are
     * bound.
     */
    private String[] tabTitles = {"资讯", "消息", "商家", "客服"};

    /**
     * Starts at 0 to match the first page, and the tab listener keeps it up to date for onRefresh.
     */
    private int selectedTab = 0;


    @Override
    protected void initArguments() {
        super.initArguments();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads whichever tab was last selected.
                loadNewsByType(selectedTab);
            }
        });
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                if (type == ToolBarNew.ClickType.TYPE_BACK) {
                    finish();
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // This must happen before the mediator attaches at the next step, because bindTabTitle
        // reads tabTitles by position.
        tabTitles[0] = getLocalizedString(R.string.newsList_news); //资讯
        tabTitles[1] = getLocalizedString(R.string.newsList_message); //消息
        tabTitles[2] = getLocalizedString(R.string.newsList_ad); //广告
        tabTitles[3] = getLocalizedString(R.string.newsList_cs); //客服

        // The order fixes each page's position, and that position is also the selectedTab index
        // that onRefresh passes to loadNewsByType.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentNewsSystem());
        fragments.add(new FragmentNewsPay());
        fragments.add(new FragmentNewsAd());
        fragments.add(new FragmentNewsCs());
        viewpager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewpager.setAdapter(new NewsPagerAdapter(this, fragments));
        viewpager.setCurrentItem(0);


        // The mediator creates one tab per adapter page and labels it through bindTabTitle.
        new TabLayoutMediator(tabLayout, viewpager, (tab, position) -> bindTabTitle(tab, position)).attach();
        // Only records the tab index in selectedTab for the refresh listener. No request is made
        // from here.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        loadUserInfo();
        initToolbarTitle();
        newsPresenter = new HomeNewsPresenter(this);
        newsPresenter.attachView(this);
        // newsPresenter must exist before this first load of type 0.
        loadNewsByType(0);
    }

    private void bindTabTitle(TabLayout.Tab tab, int position) {
        // position runs 0–3, one for each fragment in the adapter.
        tab.setText(tabTitles[position]);
    }

    /**
     * Uses the cached user and profile. If there is a user but no cached profile, the profile is
     * fetched and handled in showResult.
     */
    private void loadUserInfo() {
        UserInfo userInfo = UserPrefs.getInstance(this).getUserInfo();
        ProfileInfo profileInfo = UserPrefs.getInstance(this).getProfile();
        if (userInfo != null && userInfo.getData() != null) {
            // A head value starting with http is loaded as is. Any other value is treated as a
            // relative path and prefixed with the backend base, so avatar/1.png becomes base +
            // avatar/1.png.
            if (userInfo.getData() != null && userInfo.getData().getHead().startsWith("http")) {
                RequestOptions glideOptions = new RequestOptions();
                glideOptions.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);
                // The default head image serves both as placeholder and as error image.
                Glide.with(getApplication()).applyDefaultRequestOptions(glideOptions).load(userInfo.getData().getHead()).into(headView);
            } else {
                RequestOptions glideOptions = new RequestOptions();
                glideOptions.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);
                Glide.with(getApplication()).applyDefaultRequestOptions(glideOptions).load("https://backend.example/" + userInfo.getData().getHead()).into(headView);
            }
            tv_username.setText(userInfo.getData().getName());
        }
        if (profileInfo != null) {
            // vipType 1, 2 and 3 each get their own badge, and any other value hides it. showResult
            // uses the same mapping.
            if (profileInfo.getData().getVipType() == 1) {
                vipImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_profile_king_blue).into(vipImage);
            } else if (profileInfo.getData().getVipType() == 2) {
                vipImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_left_king).into(vipImage);
            } else if (profileInfo.getData().getVipType() == 3) {
                vipImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_month).into(vipImage);
            } else {
                vipImage.setVisibility(View.GONE);
            }
        } else {
            // With a user but no cached profile, the profile is fetched and the badge is set later
            // in showResult. With no user, nothing is fetched.
            if (userInfo != null) {
                profilePresenter = new ProfilePresenter(this);
                profilePresenter.attachView(this);
                profilePresenter.fetchProfile();
            }

        }
    }

    private void initToolbarTitle() {
        toolBar.setTitle(getLocalizedString(R.string.newsList_news));
    }

    private void loadNewsByType(final int type) {
        // The dialog opened here is closed by whichever callback ends the request.
        showProgress();
        newsList.clear();
        currentType = type;
        // Each type 0–3 is sent as its own type. Any other value sends no request, and the
        // progress dialog stays open.
        if (type == 1) {
            newsPresenter.loadNewsList(0, pageSize, 1);
        } else if (type == 0) {
            newsPresenter.loadNewsList(0, pageSize, 0);
        } else if (type == 2) {
            newsPresenter.loadNewsList(0, pageSize, 2);
        } else if (type == 3) {
            newsPresenter.loadNewsList(0, pageSize, 3);
        }
    }

    @Override
    public void hideLoading() {
        // Empty-result path: it stops the refresh, closes the dialog, shows the empty-news message
        // and clears newsList.
        refreshLayout.finishRefresh();
        dismissProgress();
        Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_news_empty));
        newsList.clear();
    }

    @Override
    public void showError(String msg) {
        refreshLayout.finishRefresh();
        dismissProgress();
        // A null message skips the toast, but the refresh and the dialog are already closed.
        if (msg != null) {
            ToastUtils.showError(msg);
        }
    }

    @Override
    public void showResult(BaseResponse response) {
        // This runs for profile results too, so any result closes the refresh indicator and the
        // dialog.
        refreshLayout.finishRefresh();
        dismissProgress();

        if (response instanceof NewsListInfo) {
            NewsListInfo newsInfo = (NewsListInfo) response;
            // the tab fragments pick up the list for the current type from this event
            EventBus.getDefault().post(new IndexedValue(newsInfo,currentType));
        } else if (response instanceof ProfileInfo) {
            ProfileInfo profileInfo = (ProfileInfo) response;
            // This uses the same vipType-to-badge mapping as loadUserInfo.
            if (profileInfo.getData().getVipType() == 1) {
                vipImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_profile_king_blue).into(vipImage);
            } else if (profileInfo.getData().getVipType() == 2) {
                vipImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_left_king).into(vipImage);
            } else if (profileInfo.getData().getVipType() == 3) {
                vipImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_month).into(vipImage);
            } else {
                vipImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // profilePresenter exists only when loadUserInfo had to fetch a profile, hence the null
        // check.
        dismissProgress();
        newsPresenter.detachView();
        if (profilePresenter != null) {
            profilePresenter.detachView();
        }
    }

    @Override
    public String getSignTimestamp(int type) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter: the presenters are created and attached in initListeners and
        // loadUserInfo.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news2;
    }

    /**
     * Created on the first showProgress and reused after that.
     */
    Dialog progressDialog;


    private void showProgress() {
        // The first call creates the dialog through Dialogs.showProgressDialog, and later calls
        // show the same instance again.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = Dialogs.showProgressDialog(this);
        }
    }

    private void dismissProgress() {
        // The guard lets callbacks and onDestroy call this even when no dialog was ever created or
        // it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Serves the fixed fragment list to the ViewPager2, with one page per fragment.
     */
    private class NewsPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public NewsPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instance already built for that position instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

}
