/*
 * Shows a three-tab message screen in one RecyclerView: system notices (type 0), transaction
 * records (type 1) and promotions (type 2). Tapping a tab runs switchCategory, which clears the
 * shared list, marks that category read, highlights the tab and asks HomeNewsPresenter for the
 * first page. Results come back through showResult, showError or hideLoading, and each of them
 * dismisses the loading dialog. newsType ties these steps together: it picks the category for the
 * next page, and it stamps each returned item so the multi-type adapter inflates the matching row
 * layout. At start, a read-status request toggles the unread marks on the transaction and
 * promotion tabs.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.NewsInfo;
import com.welbebex.mocha.pro.entity.NewsReadStatusInfo;
import com.welbebex.mocha.pro.entity.PromotionInfo;
import com.welbebex.mocha.pro.home.presenter.HomeNewsPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.pay.PaymentMethodNames;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.CustomLoadMoreView;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for HomeNewsPresenter, which reports back through showResult, showError and
 * hideLoading, and as the click listener for the three tab views.
 */
public class ActivityNews extends BaseActivity implements View.OnClickListener, HomeBaseView<BaseResponse> {

    private RequestOptions glideOptions;
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    TextView notifyText;
    View transactionsLayout;
    TextView promotionsText;
    View promotionsLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    View transactionsView;
    View promoView;
    /**
     * The adapter is built over this list, and switchCategory and showResult change it directly
     * before notifying the adapter, so its size also drives paging.
     */
    List<NewsInfo.DataBean> newsList = new ArrayList<>();
    private NewsAdapter adapter;
    private HomeNewsPresenter newsPresenter;
    private int newsType;
    /**
     * Items per request. Together with newsList.size() it gives the page index in
     * onLoadMoreRequested.
     */
    private int pageSize = 20;

    TextView transactionText;


    @Override
    protected void initArguments() {
        super.initArguments();
        transactionsLayout = findViewById(R.id.transcationsLayout);
        transactionsView = findViewById(R.id.transView);
        // All three tab views send their clicks to onClick, which maps each view to a category
        // number.
        transactionsLayout.setOnClickListener(this);
        transactionText = findViewById(R.id.transcationText);

        promotionsLayout = findViewById(R.id.promotionsLayout);
        promoView = findViewById(R.id.promoView);
        promotionsLayout.setOnClickListener(this);
        promotionsText = findViewById(R.id.promotionsText);

        // The system-notice tab has no separate layout: this TextView is both its label and its
        // click target.
        notifyText = findViewById(R.id.notifyLayout);
        notifyText.setOnClickListener(this);
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                // Only the back click is handled, and other toolbar click types are ignored.
                if (type == ToolBarNew.ClickType.TYPE_BACK) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // bindTexts writes to promotionsText, notifyText and transactionText, which initArguments
        // assigns, so it depends on that having run first.
        bindTexts();
        newsPresenter = new HomeNewsPresenter(this);
        newsPresenter.attachView(this);
        // The answer arrives as a NewsReadStatusInfo in showResult, which shows or hides the
        // unread marks.
        newsPresenter.loadReadStatus();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new NewsAdapter(newsList);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page index is the count already loaded divided by pageSize. For example, 40
                // loaded items give 40 / 20 = page 2, which continues from page 0 that
                // switchCategory requests.
                newsPresenter.loadNewsList(newsList.size() / pageSize, pageSize, newsType);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        glideOptions = new RequestOptions();
        glideOptions.placeholder(R.drawable.item_news_temp).error(R.drawable.item_news_temp);

        // This must come after the presenter and the adapter exist, because switchCategory calls
        // both of them.
        switchCategory(0);
    }

    private void bindTexts(){
        toolBar.setTitle(getLocalizedString(R.string.news_bar_title));
        promotionsText.setText(getLocalizedString(R.string.text_msg_advertising));
        notifyText.setText(getLocalizedString(R.string.system_notification));
        transactionText.setText(getLocalizedString(R.string.transation_record));
    }

    private void switchCategory(int type) {
        // showResult, showError and hideLoading each dismiss this loading dialog.
        showLoadingDialog();
        // The old rows are cleared and the adapter is notified before the request, so results from
        // the new category never mix with the previous list.
        newsList.clear();
        newsPresenter.markNewsRead(type);
        adapter.notifyDataSetChanged();
        updateTabSelection(type);
        // onLoadMoreRequested and showResult read this value later.
        newsType = type;
        // Types 0 and 1 are paged requests for page 0. Type 2 uses loadNews with no paging
        // arguments. onClick only passes 0–2.
        if (type == 1) {
            //交易
            newsPresenter.loadNewsList(0, pageSize, 1);
        } else if (type == 0) {
            //通知系统
            newsPresenter.loadNewsList(0, pageSize, 0);
        } else if (type == 2) {
            //广告
            newsPresenter.loadNews();
        }
    }

    /**
     * For 0–2, exactly one tab is marked selected. Any other index leaves the selection unchanged.
     */
    private void updateTabSelection(int index) {
        if (index == 1) {
            notifyText.setSelected(false);
            transactionsLayout.setSelected(true);
            promotionsLayout.setSelected(false);
        } else if (index == 0) {
            notifyText.setSelected(true);
            transactionsLayout.setSelected(false);
            promotionsLayout.setSelected(false);
        } else if (index == 2) {
            notifyText.setSelected(false);
            transactionsLayout.setSelected(false);
            promotionsLayout.setSelected(true);
        }
    }


    /**
     * These view types must match the values showResult assigns from newsType.
     */
    private class NewsAdapter extends BaseMultiItemQuickAdapter<NewsInfo.DataBean, BaseViewHolder> {


        /**
         * Each view-type number equals a category number, so an item stamped with newsType gets
         * that category's row layout.
         */
        public NewsAdapter(List<NewsInfo.DataBean> newsList) {
            super(newsList);

            addItemType(0, R.layout.item_news_sys_new);
            addItemType(1, R.layout.item_news_pay_new);
            addItemType(2, R.layout.item_promotion_new);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsInfo.DataBean item) {
            // The view type comes from the itemType that showResult stamped on the item.
            switch (helper.getItemViewType()) {
                case 0:
                    // System rows take their date from getCreaTime and payment rows take theirs
                    // from getCreateTime, both formatted as yyyy-MM-dd.
                    helper.setText(R.id.dataText, DateUtil.formatTimestampJapan(item.getCreaTime(), "yyyy-MM-dd"));
                    helper.setText(R.id.contentText, item.getContent());
                    helper.setText(R.id.dataTitle, item.getTitle());
                    // The listener is set again on every bind, so a recycled row opens the dialog
                    // for the item it now shows.
                    helper.getView(R.id.rootLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.showTextDialog(ActivityNews.this, item.getTitle(), item.getContent());
                        }
                    });
                    break;
                case 1:
                    helper.setText(R.id.orderNoText, getString(R.string.payment_orderNo) + item.getOrderNo());
                    helper.setText(R.id.dataText, DateUtil.formatTimestampJapan(item.getCreateTime(), "yyyy-MM-dd"));
                    helper.setText(R.id.priceText,"\uffe5 " + item.getMoney());
                    // The charge way is turned into a display name by PaymentMethodNames.
                    helper.setText(R.id.fromText, PaymentMethodNames.getPaymentMethodName(item.getChargeWay()));

                    // rmType 0–4 each choose a label. Any other value sets nothing, so typeText
                    // keeps whatever the layout or a recycled row left in it.
                    switch (item.getRmType()) {
                        case 0:
                            //充值
                            helper.setText(R.id.typeText, "Top Up:");
                            break;
                        case 1:
                            //退款
                            helper.setText(R.id.typeText, "Refund:");
                            break;
                        case 2:
                            //转账
                            helper.setText(R.id.typeText,"Transfer:");
                            break;
                        case 3:
                            //支付
                            helper.setText(R.id.typeText, getLocalizedString(R.string.title_payment) + ":");
                            break;
                        case 4:
                            //丢失赔偿
                            helper.setText(R.id.typeText, getLocalizedString(R.string.order_statue_lost)+ ":");
                            break;
                    }
                    break;
                case 2:
                    helper.setText(R.id.title, item.getTitle());
                    helper.setText(R.id.desc, item.getBrief());
                    helper.setText(R.id.promoCode, getLocalizedString(R.string.promo_code) + item.getCode());
                    helper.getView(R.id.rootLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The promo id is sent as a string. The PromotionInfo result arrives
                            // in showResult, which dismisses this loading dialog.
                            newsPresenter.loadPromotion(item.getPromoId() + "");
                            showLoadingDialog();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty-result path: it dismisses the dialog, shows the empty-news message, redraws the
     * now-empty list and ends the load-more footer.
     */
    @Override
    public void hideLoading() {
        dismissLoading();
        Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_news_empty));
        adapter.notifyDataSetChanged();
        adapter.loadMoreEnd();
    }

    @Override
    public void showError(String msg) {
        // A null message shows no toast, but the dialog and the load-more footer are still closed.
        if(msg!=null){
            ToastUtils.showError(msg);
        }

        dismissLoading();
        adapter.loadMoreEnd();
    }

    @Override
    public void showResult(BaseResponse response) {
        if (response instanceof NewsInfo) {
            NewsInfo newsInfo = (NewsInfo) response;

            // A totalrow of 0 turns load-more off and leaves the rows as they are.
            if (newsInfo != null && newsInfo.getTotalrow() != 0) {

                // Each item gets the newsType that is current when the result arrives, which
                // selects its row layout in convert.
                for (NewsInfo.DataBean dataBean : newsInfo.getData()) {
                    dataBean.setItemType(newsType);
                }
                newsList.addAll(newsInfo.getData());
                adapter.setEnableLoadMore(newsList.size() < ((newsList.size() / pageSize + 1) * pageSize) ? false : true);
            } else {
                adapter.setEnableLoadMore(false);
            }

            adapter.notifyDataSetChanged();
            // This ends the footer's loading state after the rows have been redrawn.
            adapter.loadMoreComplete();
        } else if (response instanceof PromotionInfo) {
            PromotionInfo promoInfo = (PromotionInfo) response;
            // A promotion result opens its URL in H5Activity, titled with the localized promotions
            // label.
            H5Activity.start(this, getLocalizedString(R.string.text_msg_advertising), promoInfo.getData().getUrl());
        } else if (response instanceof NewsReadStatusInfo) {
            NewsReadStatusInfo statusInfo = (NewsReadStatusInfo) response;
            if (statusInfo != null && statusInfo.getData() != null) {
                // A status of 0 hides the mark, and any other value shows it. The same rule is
                // used for the transaction mark below.
                if (statusInfo.getData().getPromeMsgStatus() == 0) {
                    promoView.setVisibility(View.GONE);
                } else {
                    promoView.setVisibility(View.VISIBLE);
                }

                if (statusInfo.getData().getRecordMoneyStatus() == 0) {
                    transactionsView.setVisibility(View.GONE);
                } else {
                    transactionsView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other response type hides the unread mark of the category now shown. Type 0 has
            // no mark to hide.
            if (newsType == 1) {
                //交易
                transactionsView.setVisibility(View.GONE);
            } else if (newsType == 0) {
                //通知系统
            } else if (newsType == 2) {
                //广告
                promoView.setVisibility(View.GONE);
            }
        }

        // This runs after every branch, so each kind of result closes the loading dialog.
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        // Each tab view maps to its category: transactions 1, notices 0, promotions 2.
        if (v.equals(transactionsLayout)) {
            switchCategory(1);
        } else if (v.equals(notifyText)) {
            switchCategory(0);
        } else if (v.equals(promotionsLayout)) {
            switchCategory(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes any open dialog and detaches the presenter attached in initListeners.
        dismissLoading();
        newsPresenter.detachView();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter: HomeNewsPresenter is created and attached in initListeners
        // instead.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_style;
    }
}
