/*
 * Lists the user's point history. initData logs a page event, starts a points request through a
 * PointPresenter, sets up a list adapter over the shared items list and shows a loading dialog.
 * The presenter answers through the HomeBaseView callbacks: showResult replaces the list contents
 * and refreshes the adapter, while the error and hide-loading callbacks close the dialog and show
 * a toast. The toolbar action finishes the screen.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.PointInfo;
import com.welbebex.mocha.pro.home.presenter.PointPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

public class PointActivity extends BaseActivity implements HomeBaseView<PointInfo> {

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private PointPresenter presenter;
    private BaseQuickAdapter adapter;
    /**
     * Backs the adapter directly, so it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<PointInfo.DataBean> items = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PointActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar.setTitle(getLocalizedString(R.string.text_dollars));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                PointActivity.this.finish();
            }
        });
    }

    /**
     * Besides closing the dialog, it always shows the no-history toast.
     */
    @Override
    public void hideLoading() {
        dismissLoading();
        ToastUtils.showToast(getLocalizedString(R.string.text_no_history));
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        if (msg != null) {
            ToastUtils.showError(msg);
        }
    }

    @Override
    public void showResult(PointInfo info) {
        dismissLoading();
        // Clearing first means each result replaces the previous entries instead of appending to
        // them.
        items.clear();
        items.addAll(info.getData());
        adapter.notifyDataSetChanged();
    }

    private Dialog loadingDialog;

    /**
     * Reuses an existing dialog instead of creating another on repeated calls.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ReproTracker.trackEvent(NavigationKeys.pointDetailPage);
        presenter = new PointPresenter(this);
        presenter.attachView(this);
        // showResult uses adapter, which is only created below, so the result has to be delivered
        // after initData returns.
        presenter.loadPoints(0, 50);

        adapter = new BaseQuickAdapter<PointInfo.DataBean, BaseViewHolder>(R.layout.item_point, items) {
            @Override
            protected void convert(BaseViewHolder helper, PointInfo.DataBean item) {
                // Only the date part of the creation timestamp is shown.
                helper.setText(R.id.time, DateUtil.formatTimestamp(item.getCreaTime(), "yyyy-MM-dd"));
                helper.setText(R.id.reason, item.getComment());

                // type 0 is a gain, anything else a deduction
                if (item.getType() == 0) {
                    // Example: a type 0 item with point 30 shows +30, and a type 2 item with point
                    // 30 shows -30.
                    helper.setText(R.id.point, "+" + item.getPoint());
                } else {
                    helper.setText(R.id.point, "-" + item.getPoint());
                }
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
