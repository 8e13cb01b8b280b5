/*
 * Shows the payment summary for one borrow. A static order number, set before the screen opens, is
 * passed to a HomePresenter in initData, which reports back through the HomeListView callbacks.
 * showResult fills the number, duration, time range and cost fields from the returned record, and
 * each callback first closes the loading dialog. The toolbar and the done button both just finish
 * the activity.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;
import com.welbebex.mocha.pro.home.presenter.HomePresenter;
import com.welbebex.mocha.pro.home.view.HomeListView;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.List;

public class PaymentActivity extends BaseActivity implements HomeListView<QueryBorrowOneInfo> {
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.done)
    Button done;
    @BindView(R.id.snoText)
    TextView snoText;
    @BindView(R.id.durationText)
    TextView durationText;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.priceText)
    TextView priceText;
    @BindView(R.id.totalText)
    TextView totalText;

    /**
     * Created only when a query is started; it stays null when the order number is empty, which
     * dismissLoading tolerates.
     */
    private Dialog loadingDialog;
    HomePresenter presenter;
    /**
     * Static, so a value set through setOrderNo before the screen opens carries across
     * instances. It is read once in initData.
     */
    private static String orderNo;

    // Stores the order number whose borrow record is queried when the screen opens
    public static void setOrderNo(String number){
        orderNo=number;
    }

    @Override
    protected void initData() {
        super.initData();

        presenter=new HomePresenter(this);
        presenter.attachView(this);
        // With no order number, no request is sent and no dialog is shown; the screen stays open
        // with empty fields and an error toast.
        if (!TextUtils.isEmpty(orderNo)) {
            presenter.queryBorrowOne(orderNo);
            loadingDialog = Dialogs.showProgressDialog(this);

        } else {
            ToastUtils.showToast(getLocalizedString(R.string.text_error));
        }
    }

    public void dismissLoading(){
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar.setTitle(getLocalizedString(R.string.title_payment));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                PaymentActivity.this.finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because the presenter is created and attached in initData instead.
        return null;
    }

    @OnClick({R.id.done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.done:
                finish();
                break;
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtils.showError(msg);
    }

    @Override
    public void showResult(QueryBorrowOneInfo homeListInfo) {
        dismissLoading();
        // A null response, or one without data, leaves the fields unchanged even though the dialog
        // has already closed.
        if (homeListInfo != null && homeListInfo.getData() != null) {
            snoText.setText(getLocalizedString(R.string.payment_powerbank_number) + " " + homeListInfo.getData().getSno());
            durationText.setText(homeListInfo.getData().getUsed() + " min");
            // Start and end are both shown as hours and minutes. Example: a record created at
            // 14:10 with used 25 adds 25 × 60 × 1000 = 1,500,000 ms, so the text reads 14:10 -
            // 14:35; a start of 23:50 would read 23:50 - 00:15.
            String start = DateUtil.formatTimestamp(homeListInfo.getData().getCreate_time(), "HH:mm");
            // "used" is in minutes, the timestamps in milliseconds
            String end = DateUtil.formatTimestamp(homeListInfo.getData().getCreate_time() + (homeListInfo.getData().getUsed() * 60 * 1000), "HH:mm");

            timeText.setText(start + " - " + end);
            // Price and total both show the same cost value.
            priceText.setText("￥ " + homeListInfo.getData().getCost());
            totalText.setText("￥ " + homeListInfo.getData().getCost());
        }
    }

    /**
     * Required by HomeListView; this screen does nothing with it.
     */
    @Override
    public void showHomeList(List<HomeListInfo.DataBean> datas) {

    }
}
