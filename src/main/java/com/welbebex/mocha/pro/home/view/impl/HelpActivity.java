/*
 * Routes each help button to its destination. Web pages open in H5Activity, mail and dial go
 * through system apps, and the lost-report button first asks the server for the current order. No
 * base presenter is created: initData builds a BorrowPresenter by hand and attaches this screen as
 * its view, so the query's answer arrives in showResult or showError. Each of those callbacks
 * closes the loading dialog that the click opened, and hideLoading does the same.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.welbebex.mocha.R;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.home.presenter.BorrowPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.mine.view.impl.FeedbackActivity;
import com.welbebex.mocha.pro.mine.view.impl.ReportLostActivity;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

/**
 * Help centre. Each button leads to one place: report the running rental lost, feedback, the FAQ
 * and terms pages, mail or a call to support, the instructions and the service's web site.
 */
public class HelpActivity extends BaseActivity implements HomeBaseView<BaseResponse> {

    ToolBarNew toolBar;
    Button lostBtn;
    Button feedbackBtn;
    Button faqBtn;
    Button tcBtn;
    Button emailBtn;
    Button phoneBtn;

    private BorrowPresenter orderPresenter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setTitle(getLocalizedString(R.string.text_help));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
        // Built here because createPresenter returns null; the lost-report click relies on this
        // presenter already being attached.
        orderPresenter = new BorrowPresenter(this);
        orderPresenter.attachView(this);
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lostBtn:
                // Only a running rental can be reported lost: its order number comes from the
                // current-order query.
                showLoadingDialog();
                orderPresenter.queryCurrentOrder();
                break;
            case R.id.feedbackBtn:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.faqBtn:
                // The code is appended with '?', so the stored app-info URL must carry no query of
                // its own. The FAQ and terms pages share that base and differ only in their code.
                H5Activity.start(this, getLocalizedString(R.string.help_faq),
                        UserPrefs.getInstance(this).getAppInfoUrl() + "?code=faq");
                break;
            case R.id.tcBtn:
                H5Activity.start(this, getLocalizedString(R.string.help_tc),
                        UserPrefs.getInstance(this).getAppInfoUrl() + "?code=agreement");
                break;
            case R.id.emailBtn:
                // Both contact intents go through openContact, which checks for a handler before
                // starting.
                openContact(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + getString(R.string.help_email_address))));
                break;
            case R.id.phoneBtn:
                openContact(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getString(R.string.help_phone_number))));
                break;
            case R.id.instructionBtn:
                H5Activity.start(this, getLocalizedString(R.string.help_instructions),
                        "https://www.charging-service.example/instruction");
                break;
            case R.id.webBtn:
                H5Activity.start(this, getLocalizedString(R.string.help_web),
                        "https://www.charging-service.example/");
                break;
        }
    }

    private void openContact(Intent intent) {
        // resolveActivity returns null when no installed app can take the mail or dial intent.
        // Starting the intent anyway would throw ActivityNotFoundException, so a toast is shown
        // instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.showToast(getLocalizedString(R.string.text_no_application));
        }
    }

    @Override
    public void showResult(BaseResponse response) {
        dismissLoading();
        // An answer of any other type only closes the dialog; nothing else happens.
        if (response instanceof CurrentOrderInfo) {
            CurrentOrderInfo.DataBean order = ((CurrentOrderInfo) response).getData();
            // Status 1 is a rental in use, as on the home screen.
            if (order != null && order.getStatusX() == 1 && !TextUtils.isEmpty(order.getOrderno())) {
                ReportLostActivity.start(this, order.getOrderno());
            } else {
                // A missing order, an order not in use, and an order without a number all end here
                // with the same toast.
                ToastUtils.showToast(getLocalizedString(R.string.text_no_order));
            }
        }
    }

    @Override
    public void showError(String message) {
        dismissLoading();
        ToastUtils.showError(message);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
