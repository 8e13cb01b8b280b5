/*
 * Lists the message centre's system news in a RecyclerView. One list backs the adapter and is
 * refilled from two sources: the presenter's showResult after the request started in initData, and
 * IndexedValue events posted on the EventBus with index 0. A presenter failure and hideLoading
 * both empty the list, and hideLoading also shows the empty-news dialog when this tab is on
 * screen.
 */
package com.welbebex.mocha.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.fragment.adapter.NewsAdapter;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseFragment;
import com.welbebex.mocha.pro.entity.NewsListInfo;
import com.welbebex.mocha.pro.home.presenter.HomeNewsPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.model.IndexedValue;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows news of type 0 (system news), the first tab of the message centre. The same value goes to
 * the adapter, the request and the event filter.
 */
public class FragmentNewsSystem extends BaseFragment implements HomeBaseView<BaseResponse> {

    /**
     * Bound by FragmentNewsSystem_ViewBinding, which sets it back to null on unbind.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private HomeNewsPresenter newsPresenter;
    private NewsAdapter adapter;
    /**
     * This list is only cleared and refilled, never reassigned, so it stays the instance handed to
     * the adapter.
     */
    List<NewsListInfo.Info.DataBean> newsList = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        super.initData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new NewsAdapter(getActivity(), newsList, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The presenter is attached to this fragment, not created by createPresenter (which
        // returns null), so its callbacks arrive at showResult, hideLoading and showError below.
        newsPresenter = new HomeNewsPresenter(getActivity());
        newsPresenter.attachView(this);
        // The type passed here, 0, must match the index accepted in onEvent.
        newsPresenter.loadNewsList(0, 20, 0);
        // Loading is shown after the request starts. Every presenter callback dismisses it.
        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_system;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the adapter may be notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexedValue indexedValue) {
        // IndexedValue events are shared by the news tabs. Only index 0 belongs here.
        if (indexedValue.getIndex() == 0) {
            // The value is cast without a check, so an index-0 event must carry a NewsListInfo or
            // null. A null value just refreshes the list unchanged.
            NewsListInfo newsListInfo = (NewsListInfo) indexedValue.getValue();
            // An empty result keeps the previous items, but the adapter is still refreshed.
            if (newsListInfo != null && newsListInfo.getInfo().getData().size() != 0) {
                newsList.clear();
                newsList.addAll(newsListInfo.getInfo().getData());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showResult(BaseResponse data) {
        dismissLoading();
        // A null response casts to null and only triggers the refresh.
        NewsListInfo infos = (NewsListInfo) data;
        // An empty response leaves the current items in place instead of clearing them.
        if (infos != null && infos.getInfo().getData().size() != 0) {
            newsList.clear();
            newsList.addAll(infos.getInfo().getData());
        }
        // The adapter exists only after initData, so a result arriving earlier fills the list
        // without a refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        // The empty-news dialog appears only while this tab is visible, so hidden tabs stay
        // silent. The list is cleared either way.
        if (isVisible()) {
            Dialogs.showMessageDialog(getActivity(), getLocalizedString(R.string.text_news_empty));
        }
        newsList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // A null message skips the toast, but the list is still cleared.
        if (msg != null) ToastUtils.showError(msg);
        dismissLoading();

        // A failure wipes previously loaded items rather than keeping them, unlike an empty
        // success in showResult.
        newsList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
