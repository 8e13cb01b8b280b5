/*
 * Shows the details of one billing record. The caller passes order number, name, relation and
 * avatar URL as intent extras; the amount, payment method, order number and time come from a
 * server query. initListeners reads the extras, fills the name, relation and avatar at once,
 * starts CirclePresenter.queryBilling and shows a progress dialog. The presenter answers through
 * the HomeBaseView methods showResult, showError and hideLoading, which fill the remaining fields
 * and close the dialog.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BillingInfo;
import com.welbebex.mocha.pro.home.presenter.CirclePresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 交易详情
 */
@Deprecated
public class BillingInfoActivity extends BaseActivity implements HomeBaseView {

    /**
     * This screen builds its own presenter instead of using createPresenter. It implements
     * HomeBaseView so the query result arrives in showResult.
     */
    private CirclePresenter billingPresenter;

    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.head)
    CircleImageView headImage;
    @BindView(R.id.name)
    TextView nameText;
    @BindView(R.id.shenfen)
    TextView relationText;
    @BindView(R.id.payment)
    TextView payment;
    @BindView(R.id.orderNo)
    TextView orderNo;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.close)
    Button close;

    private String orderId;
    private String userName;
    private String headUrl;
    private String relation;

    private Dialog loadingDialog;

    /**
     * The extra keys orderno, name, relat and head must match the keys read back in initListeners;
     * a key renamed on only one side leaves that field null.
     */
    public static void start(Context context,
                             String orderId,
                             String userName,
                             String relation,
                             String headUrl) {
        Intent intent = new Intent(context, BillingInfoActivity.class);

        intent.putExtra("orderno", orderId);
        intent.putExtra("name", userName);
        intent.putExtra("relat", relation);
        intent.putExtra("head", headUrl);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_billinginfo;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // attachView must run before queryBilling, because the presenter reports its result to the
        // attached view.
        billingPresenter = new CirclePresenter(this);
        billingPresenter.attachView(this);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderno");
        userName = intent.getStringExtra("name");
        relation = intent.getStringExtra("relat");
        headUrl = intent.getStringExtra("head");

        RequestOptions requestOptions = new RequestOptions();
        // ic_billing_head serves as both the placeholder and the error image, so a null or failing
        // headUrl still shows the default avatar.
        requestOptions.placeholder(R.drawable.ic_billing_head)
                .error(R.drawable.ic_billing_head);
        // Loading through getApplication() ties the request to the application's lifetime rather
        // than to this activity's.
        Glide.with(getApplication()).applyDefaultRequestOptions(requestOptions).load(headUrl).into(headImage);

        nameText.setText(userName);
        relationText.setText(relation);

        billingPresenter.queryBilling(orderId);

        // The dialog is dismissed in showResult when a BillingInfo arrives, and in hideLoading
        // and showError.
        loadingDialog = Dialogs.showProgressDialog(BillingInfoActivity.this);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setTitle(getLocalizedString(R.string.billing_title));
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the query, so no result reaches this screen after it is gone.
        billingPresenter.detachView();
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(message);
        // An error both shows a toast and closes the dialog, so the screen does not depend on
        // hideLoading arriving afterwards.
        loadingDialog.dismiss();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showResult(Object o) {
        // Anything other than a BillingInfo is ignored.
        if(o instanceof BillingInfo) {
            BillingInfo billingInfo = (BillingInfo)o;
            // Concatenating with an empty string turns the amount into text in its default string
            // form.
            count.setText(billingInfo.getData().getMoney()+"");
            // Maps the payment type code to a label: 0 to text_wechat, 1 to text_alipay, 2 to
            // text_card, 3 to text_wallet. Any other code leaves the payment label as it was. Case
            // 3 continues into default, which only breaks, so the effect matches having a break.
            switch(billingInfo.getData().getType()) {
                case 0:
                    payment.setText(getLocalizedString(R.string.text_wechat));
                    break;
                case 1:
                    payment.setText(getLocalizedString(R.string.text_alipay));
                    break;
                case 2:
                    payment.setText(getLocalizedString(R.string.text_card));
                    break;
                case 3:
                    payment.setText(getLocalizedString(R.string.text_wallet));
                default:
                    break;
            }
            // Prefixing with an empty string converts order_no to text whatever its type.
            orderNo.setText(""+billingInfo.getData().getOrder_no());
            // create_time is shown with a fixed 24-hour pattern down to seconds.
            time.setText(DateUtil.formatTimestamp(billingInfo.getData().getCreate_time(), "yyyy-MM-dd HH:mm:ss"));

            // The dialog closes only after every field is filled. A result that is not a
            // BillingInfo leaves the dialog open until hideLoading or showError runs.
            loadingDialog.dismiss();
        }
    }
}
