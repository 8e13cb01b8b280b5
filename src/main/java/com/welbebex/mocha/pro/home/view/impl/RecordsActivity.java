/*
 * Lists the user's borrow records and lets unpaid returned orders be paid. initListeners builds
 * the CouponPresenter, the list and its adapter. onResume relies on that having run, since each
 * resume calls loadBorrows, shows the loading dialog and asks a lazily built WalletPresenter for
 * the wallet. Both presenters report back to this activity: showResult refills the shared dataList
 * and closes the dialog, and showBalance stores selectedPayType, which a tapped pay label reads.
 * Tapping a row opens RecordInfoActivity for that record.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BorrowInfo;
import com.welbebex.mocha.pro.entity.PayOrderInfo;
import com.welbebex.mocha.pro.home.presenter.CouponPresenter;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.home.view.HomeSecondaryView;
import com.welbebex.mocha.pro.mine.view.impl.ReportLostActivity;
import com.welbebex.mocha.pro.pay.PaymentMethodNames;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Borrow record list. CouponPresenter delivers records to showResult, and showBalance delivers
 * the pay type used by the pay button.
 */
public class RecordsActivity extends BaseActivity implements HomeSecondaryView, HomeMessageView{


    /**
     * Built on the first onResume and reused afterwards, so later resumes only reload the wallet.
     */
    private WalletPresenter recordsPresenter;
    private BaseQuickAdapter adapter;
    /**
     * Created on the first resume and reshown on later ones. showResult, showError and hideLoading
     * dismiss it.
     */
    private Dialog loadingDialog;
    private CouponPresenter borrowInfoPresenter;
    private List<BorrowInfo.DataBean> dataList = new ArrayList<>();

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    public static void start(Context context) {
        Intent starter = new Intent(context, RecordsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        toolBar.setTitle(getLocalizedString(R.string.left_records));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        borrowInfoPresenter.loadBorrows();
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
        if (recordsPresenter == null) {
            recordsPresenter = new WalletPresenter(this);
            recordsPresenter.attachView(this);
        }
        recordsPresenter.loadWallet();
    }
    @Override
    protected void initListeners() {
        super.initListeners();
        // onResume calls loadBorrows on this presenter, so it must exist before the first resume.
        borrowInfoPresenter = new CouponPresenter(this);
        borrowInfoPresenter.attachView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // These are raw pixel offsets: each row gets 10 above and 20 below, so adjacent
                // rows sit 30 pixels apart.
                outRect.top = 10;
                outRect.bottom = 20;
            }
        });

        // The adapter holds dataList itself, so showResult refills that same list rather than
        // replacing it.
        adapter = new BaseQuickAdapter<BorrowInfo.DataBean, BaseViewHolder>(R.layout.item_records_new, dataList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, BorrowInfo.DataBean dataBean) {
                bindItem(holder, dataBean);
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // position indexes dataList directly, the same list the adapter shows.
                RecordInfoActivity.start(RecordsActivity.this,dataList.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rows are recycled, so each branch sets the fields it uses, after the label's paint flags and
     * enabled state are reset. Status 1 offers the lost report. Status 2 and 4 show either a pay
     * link when rmStatus is 0 or the payment method. Status 3 hides the label.
     */
    private void bindItem(BaseViewHolder holder, BorrowInfo.DataBean borrow) {
        final TextView orderNo = holder.getView(R.id.orderNoText);
        orderNo.setText(getLocalizedString(R.string.mc_order_code)+" "+borrow.getOrderno());
        TextView rented = holder.getView(R.id.rented);
        rented.setText(getLocalizedString(R.string.mc_order_borrow_place)+"："+borrow.getAddress());
        TextView returnn = holder.getView(R.id.returnn);

        if(TextUtils.isEmpty(borrow.getReturnAddress())){
            returnn.setVisibility(View.GONE);
        }else {
            returnn.setVisibility(View.VISIBLE);
            returnn.setText(getLocalizedString(R.string.mc_order_return_place)+"："+borrow.getReturnAddress());
        }
        TextView powerId = holder.getView(R.id.powerId);
        powerId.setText(getLocalizedString(R.string.mc_order_power_code)+"："+ borrow.getSno());
        TextView duration = holder.getView(R.id.duration);
        duration.setText(getLocalizedString(R.string.text_duration)+AppUtils.formatHoursMinutes(borrow.getUsed()));
        TextView cost = holder.getView(R.id.cost);
        cost.setText(getLocalizedString(R.string.text_cost) + " ￥ "+borrow.getRealPay());
        final TextView status = holder.getView(R.id.status);
        final TextView reportLost = holder.getView(R.id.reprotLost);
        // setFlags(0) drops every paint flag, not only the underline, before a branch may add one
        // back through setUnderline.
        reportLost.getPaint().setFlags(0); // 清除下划线属性
        // Only the paid branch disables the label, so every other row enables it again.
        reportLost.setEnabled(true);
        final TextView time = holder.getView(R.id.time);
        if (borrow.getStatusX() == 1) {
            time.setText(getLocalizedString(R.string.order_create_time) + DateUtil.formatJapaneseDateTime(borrow.getCreate_time()));
            status.setText(getLocalizedString(R.string.text_not_returned));
            reportLost.setText(getLocalizedString(R.string.text_reprot));
            reportLost.setTextColor(getResources().getColor(R.color.color_b44857));
            reportLost.setVisibility(View.VISIBLE);
            reportLost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportLostActivity.start(RecordsActivity.this,borrow.getOrderno());
                }
            });
        } else if (borrow.getStatusX() == 2 || borrow.getStatusX() == 4) {
            // The end time adds used minutes converted to milliseconds: used 45 adds 2,700,000 to
            // create_time.
            time.setText((DateUtil.formatJapaneseDateTime(borrow.getCreate_time()) + " - " + DateUtil.formatJapaneseDateTime(borrow.getCreate_time()+borrow.getUsed()*60*1000)));
            status.setText(getLocalizedString(R.string.text_returnted));
            reportLost.setVisibility(View.VISIBLE);
            // rmStatus 0 turns the label into an underlined pay link. Any other value shows the
            // payment method and disables the label.
            if (borrow.getRmStatus() == 0) {
                AppUtils.setUnderline(reportLost);
                reportLost.setTextColor(getResources().getColor(R.color.color_1BAD5d));
                reportLost.setText(getLocalizedString(R.string.text_go_pay));
                reportLost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedPayType stays -1 until showBalance runs. Until then, tapping
                        // pay only shows an error toast.
                        if (selectedPayType != -1){
                            // The order number is handed to PaymentActivity through a static call
                            // before TopUpActivity starts.
                            PaymentActivity.setOrderNo(borrow.getOrderno());
                            // This summary uses English date formats, while the list rows use
                            // Japanese ones.
                            PayOrderInfo payOrderInfo = new PayOrderInfo();
                            payOrderInfo.setPowerBankId(borrow.getSno());
                            payOrderInfo.setOrderNo(borrow.getOrderno());
                            payOrderInfo.setStartTime(DateUtil.formatEnglishDateTime(borrow.getCreate_time()));
                            payOrderInfo.setDuration(AppUtils.formatHoursMinutes(borrow.getUsed()));
                            payOrderInfo.setEndTime(DateUtil.formatEnglishDateTime(borrow.getCreate_time()+borrow.getUsed()*60*1000));
                            // Charges getCost(), not getRealPay(), with the pay type stored by
                            // showBalance.
                            TopUpActivity.startWithOrder(RecordsActivity.this, 4, borrow.getCost(),
                                        selectedPayType, getLocalizedString(R.string.text_pay), payOrderInfo);
                        } else {
                            ToastUtils.showToast(getLocalizedString(R.string.text_error));
                        }
                    }
                });
            } else {

                // The method name is wrapped in braces inside the label text handed to
                // setSpannedText.
                String methodRealText = PaymentMethodNames.getPaymentMethodName(borrow.getCharge_way());
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(getLocalizedString(R.string.payment_titme)).append(":")
                        .append("{").append(methodRealText).append("}");

                reportLost.setTextColor(getResources().getColor(R.color.color_030303));

                AppUtils.setSpannedText(this,reportLost,
                        stringBuffer.toString(),
                        new int[]{getResources().getDimensionPixelOffset(R.dimen.dp_16)},
                        R.color.color_17BC00, 0);

                // A disabled view performs no clicks, so a listener left from an earlier binding
                // of this recycled row cannot fire.
                reportLost.setEnabled(false);
            }
        } else if (borrow.getStatusX() == 3) {
            status.setText(getLocalizedString(R.string.order_statue_lost));
            time.setText(getLocalizedString(R.string.order_create_time) + DateUtil.formatJapaneseDateTime(borrow.getCreate_time()));
            reportLost.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means no pay type yet. The value is kept across resumes and replaced on each showBalance
     * call.
     */
    int selectedPayType = -1;



    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
        Dialogs.showMessageDialog(this, getLocalizedString(R.string.text_no_record));

    }

    @Override
    public void showError(String msg) {
        // The error toast shows first, then the loading dialog closes.
        ToastUtils.showError(msg);
        loadingDialog.dismiss();
    }

    @Override
    public void showResult(Object borrowInfo) {
        //更新数据显示
        if (borrowInfo instanceof BorrowInfo) {
            BorrowInfo records = (BorrowInfo) borrowInfo;
            // notifyDataSetChanged redraws every row because the whole list was replaced in place.
            dataList.clear();
            dataList.addAll(records.getData());
            adapter.notifyDataSetChanged();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showBalance(String s) {
        // The string is parsed as a double and truncated, so "2.0" and "2.9" both give 2. Text
        // that is not a number throws NumberFormatException.
        selectedPayType = (int)Double.parseDouble(s);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is used, since both presenters are built in this class.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_records;

    }
}
