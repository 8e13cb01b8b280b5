/*
 * Lists nearby merchants in pages from NearbyBranchPresenter, with pull to refresh and load more
 * provided by SmartRefreshLayout. initListeners prepares Glide, the presenter, the refresh
 * callbacks and the list. It then refreshes only when App.lastLatLng is known, and otherwise shows
 * a no-location toast. Refresh resets page to 1, and load more asks for the current page.
 * showResult replaces or appends rows, and finishRefresh advances page when ten or more items come
 * back and otherwise disables load more. Tapping a row's card opens OutletActivity, and tapping
 * its root layout starts map navigation to the merchant.
 */
package com.welbebex.mocha.pro.nearbyBranch.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.nearbyBranch.presenter.NearbyBranchPresenter;
import com.welbebex.mocha.util.DistanceCalculator;
import com.welbebex.mocha.util.FontUtils;
import com.welbebex.mocha.util.MapNavigator;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

public class MerchantListActivity extends BaseActivity implements OutletView {
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The adapter is built on this same list, so the list must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<HomeListInfo.DataBean> merchants = new ArrayList<>();

    private MerchantAdapter adapter;
    private NearbyBranchPresenter branchPresenter;

    /**
     * Created in initListeners before setupRecyclerView runs, so it is ready before any row binds;
     * because it is built from the application, its loads follow the application's lifecycle
     * rather than this activity's.
     */
    private RequestManager glideRequests;

    /**
     * Number of the next page to request; it starts at 1, is reset to 1 on refresh and advances
     * only in finishRefresh.
     */
    private int page = 1;

    /**
     * An inner class, so convert can reach glideRequests and the activity's getLocalizedString.
     */
    public class MerchantAdapter extends BaseQuickAdapter<HomeListInfo.DataBean, BaseViewHolder> {

        public MerchantAdapter(List<HomeListInfo.DataBean> data) {
            super(R.layout.item_merchant_list_new, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeListInfo.DataBean item) {
            helper.getView(R.id.tv_worktime).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_worktime, item.getOpen_time());

            FontUtils.applyBoldFont((TextView) helper.getView(R.id.name));

            ImageView img = helper.getView(R.id.img);

            glideRequests
                    .load(item.getImg())
                    .into(img);

            helper.setText(R.id.address, item.getAddress());
            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.rent, "" + item.getPosit());
            helper.setText(R.id.returnn, "" + item.getNoposit());
            // These child clicks go to the listener set in setupRecyclerView, which tells the card
            // from the root layout by view id.
            helper.addOnClickListener(R.id.cardView);
            helper.addOnClickListener(R.id.rootLayout);

            // Distance is measured from App.lastLatLng. Loading only starts when that was
            // non-null at startup.
            helper.setText(R.id.destance, DistanceCalculator.getInstance().calculateDistance(App.lastLatLng.longitude, App.lastLatLng.latitude, item.getLng(), item.getLat()));

            helper.setText(R.id.labelRent, getLocalizedString(R.string.new_ui_merchant_list_rent));
            helper.setText(R.id.labelReturn, getLocalizedString(R.string.new_ui_merchant_list_return));
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // This dialog is closed by dismissLoading, either in the else branch below when there is
        // no location or once a response arrives.
        showLoadingDialog();
        ReproTracker.trackEvent(NavigationKeys.nearbyShopsPage);

        RequestOptions options=new RequestOptions();
        options.placeholder(R.drawable.ic_holder_min);
        options.error(R.drawable.ic_holder_min);
        // The default options make every row image show ic_holder_min while it loads and when
        // loading fails.
        glideRequests = Glide.with(getApplication()).applyDefaultRequestOptions(options);

        branchPresenter = new NearbyBranchPresenter(this);
        // Attached before any load starts, because every presenter callback goes to getView().
        branchPresenter.attachView(this);

        setupRefresh();
        setupRecyclerView();

        if (App.lastLatLng != null) {
            // After a 400 ms delay this triggers the refresh listener, which loads page 1.
            refreshLayout.autoRefresh(400);
        } else {
            dismissLoading();
            ToastUtils.showToast(getLocalizedString(R.string.text_no_location));
        }
    }

    private void setupRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Load more is turned back on because finishRefresh turns it off after a short
                // page.
                refreshLayout.setEnableLoadMore(true);
                page = 1;
                branchPresenter.loadNearbyBranches(App.lastLatLng.longitude, App.lastLatLng.latitude, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses page as finishRefresh left it; for example, after a first page of 10 items
                // page is 2, so this requests page 2.
                branchPresenter.loadNearbyBranches(App.lastLatLng.longitude, App.lastLatLng.latitude, page);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        toolBar.setTitle(getLocalizedString(R.string.new_ui_merchant_list_title));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void hideLoading() {
        // Called from the presenter's onComplete when a page comes back empty. Size 0 also turns
        // load-more off, and only an empty first page means there are no businesses.
        finishRefresh(0);
        if (page == 1) Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_no_businesses));
    }

    @Override
    public void showError(String err) {
        // A size of zero closes the running indicator and turns load more off; a null message
        // shows no toast.
        finishRefresh(0);
        if (err != null) {
            ToastUtils.showToast(err);
        }
    }

    @Override
    public void showResult(Object data) {
        dismissLoading();
        if (data instanceof HomeListInfo) {
            HomeListInfo homeListInfo = (HomeListInfo) data;
            // Page 1 replaces the list, and later pages append to it.
            if (page == 1) merchants.clear();
            merchants.addAll(homeListInfo.getData());
            adapter.notifyDataSetChanged();
            finishRefresh(homeListInfo.getData().size());
        }
    }

    /**
     * Closes whichever indicator is running and decides whether more pages exist. Example: page 1
     * returns 10 items, so the refresh ends and page becomes 2; page 2 then returns 4 items, so
     * load more ends, page stays 2 and load more is disabled.
     */
    private void finishRefresh(int size) {
        dismissLoading();
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        if (size >= 10) {
            page++;
        }else {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MerchantAdapter(merchants);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.cardView: {
                        // The distance is worked out again from App.lastLatLng at tap time, the
                        // same way the row text is made.
                        String distance = DistanceCalculator.getInstance().calculateDistance(App.lastLatLng.longitude, App.lastLatLng.latitude, merchants.get(position).getLng(), merchants.get(position).getLat());
                        OutletActivity.start(MerchantListActivity.this, merchants.get(position).getId(), "" + merchants.get(position).getPosit(), merchants.get(position).getNoposit() + "", distance);
                        break;
                    }
                    case R.id.rootLayout: {
                        // Latitude goes first here, unlike the longitude-first order given to
                        // DistanceCalculator.
                        MapNavigator.openMapNavigation(MerchantListActivity.this, merchants.get(position).getLat(), merchants.get(position).getLng());
                        break;
                    }
                }
            }
        });
    }
}
