/*
 * Shows a family-unit screen that loads a balance and a money-record list, and on demand a list of
 * charge amounts, through two presenters. Every result is rendered in showResult. initListeners
 * reads the launch extras, builds the shared GetBalanceRequest and fires the balance and record
 * queries. onResume asks the wallet presenter for the wallet, whose figure arrives in showBalance.
 * The setLimit and transfer buttons both fetch the charge list and record their intent in
 * pendingAction, which later picks the dialog and decides whether a balance reload follows. One
 * lazily built progress dialog is shown before requests and closed by dismissDialogs when a result
 * or error arrives.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.home.presenter.CirclePresenter;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.http.request.GetBalanceRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BankInfo;
import com.welbebex.mocha.pro.entity.ChargeInfo;
import com.welbebex.mocha.pro.entity.CircleBalanceInfo;
import com.welbebex.mocha.pro.entity.OrderInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.RecordMoneyInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;
import com.welbebex.mocha.widget.ToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Family-unit screen with two modes. In circle mode (circleId/qid) it shows the circle's remaining
 * limit next to the user. In father mode (fatherId > 0) it shows the father's circle and the
 * user's own remaining amount. Every presenter result arrives through showResult and is dispatched
 * by its runtime type.
 */
@Deprecated
public class FamilyUnitActivity extends BaseActivity implements HomeBaseView<BaseResponse>, HomeMessageView<BaseResponse> {
    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.setLimit)
    LinearLayout setLimit;
    @BindView(R.id.transfer)
    LinearLayout transfer;
    @BindView(R.id.info)
    ImageView info;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.userHead)
    ImageView userHead;
    @BindView(R.id.rightIcon)
    ImageView rightIcon;
    @BindView(R.id.leftIcon)
    ImageView leftIcon;
    @BindView(R.id.circleHead)
    ImageView circleHead;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.userBalance)
    TextView userBalance;
    @BindView(R.id.circleName)
    TextView circleName;
    @BindView(R.id.circleRelat)
    TextView circleRelat;
    @BindView(R.id.leftRelat)
    TextView leftRelat;
    @BindView(R.id.circleBalance)
    TextView circleBalance;
    @BindView(R.id.currentBalance)
    TextView currentBalance;
    @BindView(R.id.childLayout)
    LinearLayout childLayout;
    @BindView(R.id.indicator)
    ImageView indicator;
    /**
     * Created in initListeners and used for the balance, record, charge-list and limit-update
     * requests, all of which are answered through showResult.
     */
    CirclePresenter balancePresenter;
    /**
     * Its wallet result reaches showBalance; it is asked for data only in onResume, so
     * initListeners must have created it before the first onResume.
     */
    private WalletPresenter chargePresenter;

    /**
     * amountAdapter and transferAdapter wrap the same chargeList object, so refilling that one
     * list updates whichever of them is on screen.
     */
    private BaseQuickAdapter amountAdapter, transferAdapter, recordAdapter;
    /**
     * chooseDialog holds whichever charge-amount chooser is open; both the limit flow and the
     * transfer flow store their dialog here.
     */
    Dialog chooseDialog, transferDialog;
    private Dialog loadingDialog;
    /**
     * Built once in initListeners and reused for every reload, so a later balance reload repeats
     * the same mode's query.
     */
    private GetBalanceRequest balanceRequest;
    /**
     * Each takes -1 when the launching intent lacks its extra; in father mode circleId is
     * overwritten with the user's own uid, which then keys the record query and the transfer
     * screen.
     */
    private int circleId, qid, fatherMoney, fatherId;
    private String fatherName, fatherHead;
    /**
     * Tags for the last button that requested the charge list. showResult reads pendingAction to
     * pick which dialog opens once that list arrives.
     */
    private final int chooseAmountAction = 16, transferAction = 17;
    private int pendingAction;
    /**
     * Last wallet figure parsed in showBalance; it is passed to the transfer screen truncated to
     * int, so 12.9 becomes 12.
     */
    double balance;
    /**
     * Latest balance data; the order branch of showResult reads its name, relation and head, so a
     * balance result must have arrived before an order result.
     */
    private CircleBalanceInfo.DataBean circleData;
    private List<ChargeInfo.DataBean> chargeList = new ArrayList<>();
    private List<RecordMoneyInfo.DataBean> recordList = new ArrayList<>();
    private RequestManager glideRequests;

    /**
     * Leaves fatherId out of the intent, so initListeners reads -1 and picks circle mode.
     */
    public static void startWithCircle(Context ctx, int id, int qid) {
        Intent in = new Intent(ctx, FamilyUnitActivity.class);
        in.putExtra("circleId", id);
        in.putExtra("qid", qid);
        ctx.startActivity(in);
    }

    /**
     * A positive fid selects father mode; fm, fn and fh are only displayed, never sent in a
     * request.
     */
    public static void startWithFather(Context ctx, int fid, int fm, String fn, String fh) {
        Intent in = new Intent(ctx, FamilyUnitActivity.class);
        in.putExtra("fatherId", fid);
        in.putExtra("fatherMoney", fm);
        in.putExtra("fatherName", fn);
        in.putExtra("fatherHead", fh);
        ctx.startActivity(in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the transfer screen closes, so
        // showBalance refreshes the user's balance.
        chargePresenter.loadWallet();
    }

    @Override
    protected void initListeners() {
        // Read before super.initListeners and dereferenced without a check, so a stored user with
        // data is assumed.
        UserInfo.DataBean userInfo = UserPrefs.getInstance(this).getUserInfo().getData();
        super.initListeners();

        circleId = getIntent().getIntExtra("circleId", -1);
        qid = getIntent().getIntExtra("qid", -1);
        fatherMoney = getIntent().getIntExtra("fatherMoney", -1);
        fatherName = getIntent().getStringExtra("fatherName");
        fatherHead = getIntent().getStringExtra("fatherHead");
        fatherId = getIntent().getIntExtra("fatherId", -1);
        balanceRequest = new GetBalanceRequest();
        // Mode switch: fatherId 5 sends type "1", fid "5" and uid set to the user's own id, while
        // an absent extra (-1) or 0 falls to circle mode, which sends only uid = circleId.
        if (fatherId > 0) {
            childLayout.setVisibility(View.GONE);
            circleId = userInfo.getUid();
            balanceRequest.setType("1");
            balanceRequest.setFid(fatherId + "");
            balanceRequest.setUid(userInfo.getUid() + "");
        } else {
            childLayout.setVisibility(View.VISIBLE);
            balanceRequest.setUid(circleId + "");
        }


        balancePresenter = new CirclePresenter(this);
        balancePresenter.attachView(this);
        // Balance and records are requested together and each answer is matched by its type in
        // showResult, so the record branch does not depend on which one arrives first.
        balancePresenter.queryBalance(balanceRequest);
        balancePresenter.queryRecordMoney(circleId);
        chargePresenter = new WalletPresenter(this);
        chargePresenter.attachView(this);
        // The record result does not close this dialog; the balance result or an error does.
        showLoading();

        RequestOptions requestOptions = new RequestOptions();
        requestOptions
                .placeholder(R.drawable.ic_temp_cat)
                .error(R.drawable.ic_temp_cat);
        // Loads are tied to the application context rather than the activity lifecycle, and each
        // one shows ic_temp_cat while loading or on failure.
        glideRequests = Glide.with(getApplication()).applyDefaultRequestOptions(requestOptions);
        // Buttons for choosing a new limit; the visible label is the amount with a ￥ prefix, so an
        // amount of 200 reads "￥200".
        amountAdapter = new BaseQuickAdapter<ChargeInfo.DataBean, BaseViewHolder>(R.layout.item_set_limit, chargeList) {
            @Override
            protected void convert(BaseViewHolder helper, final ChargeInfo.DataBean item) {
                Button chargeAmount = helper.getView(R.id.chargeAmount);
                chargeAmount.setText(item.getComment());
                chargeAmount.setText("￥" + item.getAmount());
                chargeAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The update result is none of the handled types, so it reaches the last
                        // branch of showResult. That branch reloads the balance because
                        // pendingAction is chooseAmountAction.
                        balancePresenter.updateCircle(qid, item.getAmount());
                        showLoading();
                    }
                });
            }
        };

        transferAdapter = new BaseQuickAdapter<ChargeInfo.DataBean, BaseViewHolder>(R.layout.item_set_limit, chargeList) {
            @Override
            protected void convert(BaseViewHolder helper, final ChargeInfo.DataBean item) {
                Button chargeAmount = helper.getView(R.id.chargeAmount);
                chargeAmount.setText("￥" + item.getAmount());
                chargeAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chooseDialog != null && chooseDialog.isShowing()) {
                            chooseDialog.dismiss();
                        }
                        UserPrefs.getInstance(FamilyUnitActivity.this).getBankInfo();
                        // Opens the top-up screen in mode 3 with the chosen amount, the wallet
                        // balance truncated to int and circleId, which in father mode is the
                        // user's own uid.
                        TopUpActivity.startWithId(FamilyUnitActivity.this, 3, item.getAmount(), (int) balance, getLocalizedString(R.string.text_transfer), circleId);
                    }
                });
            }
        };

        // Rows for money records: the amount used, the creation time in yyyy-MM-dd HH:mm form, and
        // the record's fname.
        recordAdapter = new BaseQuickAdapter<RecordMoneyInfo.DataBean, BaseViewHolder>(R.layout.item_trans, recordList) {
            @Override
            protected void convert(BaseViewHolder helper, RecordMoneyInfo.DataBean item) {
                helper.setText(R.id.usage, "Usage - " + item.getMoney());
                helper.setText(R.id.date, DateUtil.formatTimestamp(item.getCreate_time(), "yyyy-MM-dd HH:mm"));
                helper.setText(R.id.from, item.getFname());

            }
        };

        glideRequests.load(userInfo.getHead()).into(userHead);
        username.setText(userInfo.getName());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setTitle(getString(R.string.title_family_unit));
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null; this screen builds its own CirclePresenter and WalletPresenter in
        // initListeners instead.
        return null;
    }

    /**
     * setLimit and transfer both fetch the same charge list. pendingAction, set first, decides
     * which dialog showResult opens.
     */
    @OnClick({R.id.setLimit, R.id.info, R.id.transfer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setLimit:
                pendingAction = chooseAmountAction;
                balancePresenter.queryCharge();
                showLoading();
                break;
            case R.id.info:

                Dialogs.showSetLimitInfoDialog(this);
                break;
            case R.id.transfer:
                // Transfer proceeds when a non-empty bank list is stored, or when the stored
                // profile has a fatherId of 0 or more; otherwise the user is asked to bind a card,
                // and the profile is read without a null check.
                BankInfo bank = UserPrefs.getInstance(this).getBankInfo();
                ProfileInfo profile = UserPrefs.getInstance(this).getProfile();
                if ((bank != null && bank.getData().size() > 0) || profile.getData().getFatherId() > -1) {
                    pendingAction = transferAction;
                    balancePresenter.queryCharge();
                    showLoading();
                } else {
                    ToastUtils.showToast(getLocalizedString(R.string.text_bind_card));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_familyunit;
    }

    @Override
    public void hideLoading() {
        // Any hide request closes every open dialog, not just the progress one.
        dismissDialogs();
    }

    @Override
    public void showError(String error) {
        // A null message closes the dialogs without showing a toast.
        if (error != null) {
            ToastUtils.showToast(error);

        }
        dismissDialogs();
    }

    @Override
    public void showResult(BaseResponse bean) {
        // Types are tested in order, and a response that matches none of them lands in the final
        // branch.
        if (bean instanceof CircleBalanceInfo) {
            dismissDialogs();
            circleData = ((CircleBalanceInfo) bean).getData();
            indicator.setVisibility(View.VISIBLE);

            if (circleData != null) {
                // Father mode: the father's head, name and launch-time money fill the circle side,
                // and the user side shows balance minus used; with balance 500 and used 120,
                // userBalance reads "￥ 380" and currentBalance "￥ 500".
                if (fatherId > 0) {
                    indicator.setRotation(180);
                    leftRelat.setVisibility(View.VISIBLE);
                    circleRelat.setVisibility(View.GONE);
                    glideRequests.load(fatherHead).into(circleHead);
                    circleName.setText(fatherName);
                    leftRelat.setText(circleData.getRelat());
                    circleBalance.setText("￥ " + fatherMoney);
                    userBalance.setText("￥ " + (circleData.getBalance() - circleData.getUsed()));
                    currentBalance.setText("￥ " + circleData.getBalance());
                    leftIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    // Circle mode: the circle side shows the circle's remaining limit, balance
                    // minus used, and currentBalance shows the full balance.
                    glideRequests.load(circleData.getHead()).into(circleHead);
                    circleName.setText(circleData.getName());
                    circleRelat.setText(circleData.getRelat());
                    currentBalance.setText("￥ " + circleData.getBalance());
                    circleBalance.setText("￥ " + (circleData.getBalance() - circleData.getUsed()));
                    leftRelat.setVisibility(View.GONE);
                    circleRelat.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.GONE);
                }

            } else {
                // With no data, the circle side falls back to the placeholder head and zero
                // amounts, while the indicator stays visible.
                glideRequests.load(R.drawable.ic_temp_cat).into(circleHead);
                circleName.setText("");
                circleRelat.setText("");
                currentBalance.setText("￥ 0");
                circleBalance.setText("￥ 0");
            }

        } else if (bean instanceof ChargeInfo) {
            dismissDialogs();
            ChargeInfo chargeInfo = (ChargeInfo) bean;
            // Cleared and refilled in place because both charge adapters hold this same list
            // object.
            chargeList.clear();
            chargeList.addAll(chargeInfo.getData());
            // While pendingAction is still 0, meaning neither button has been pressed, the list is
            // refilled but no dialog opens.
            if (pendingAction == chooseAmountAction) {
                amountAdapter.notifyDataSetChanged();
                chooseDialog = Dialogs.showChooseAmountDialog(this,
                        getLocalizedString(R.string.dialog_choose_amount), amountAdapter);
            } else if (pendingAction == transferAction) {
                transferAdapter.notifyDataSetChanged();
                chooseDialog = Dialogs.showChooseAmountDialog(this,
                        getLocalizedString(R.string.dialog_choose_transfer), transferAdapter);
            }
        } else if (bean instanceof OrderInfo) {
            dismissDialogs();
            OrderInfo orderInfo = (OrderInfo) bean;
            // A null or empty order number is reported as a trading error instead of opening the
            // billing screen.
            if (!TextUtils.isEmpty(orderInfo.getData().getOrderno())) {
                BillingInfoActivity.start(this,
                        orderInfo.getData().getOrderno(), circleData.getName(),
                        circleData.getRelat(), circleData.getHead());
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.text_trading_errors));
            }
        } else if (bean instanceof RecordMoneyInfo) {
            // Replaces the whole record list on each result and leaves the loading dialog as it
            // is.
            RecordMoneyInfo recordInfo = (RecordMoneyInfo) bean;
            recordList.clear();
            recordList.addAll(recordInfo.getData());
            recordAdapter.notifyDataSetChanged();
        } else {
            // After a new limit was set, reload the balance
            if (pendingAction == chooseAmountAction) {
                balancePresenter.queryBalance(balanceRequest);
                showLoading();
            }
        }
    }

    /**
     * Creates the progress dialog once and reuses it; the isShowing check keeps repeated calls
     * from showing it twice.
     */
    private void showLoading() {
        if (loadingDialog == null)
            loadingDialog = Dialogs.showProgressDialog(this);

        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Each dialog is checked for null and visibility, so calling this when nothing is open does
     * nothing.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (chooseDialog != null && chooseDialog.isShowing())
            chooseDialog.dismiss();
        if (transferDialog != null && transferDialog.isShowing())
            transferDialog.dismiss();
    }

    @Override
    public void showBalance(String s) {
        userBalance.setText(s);
        balance = Double.parseDouble(s);
    }
}
