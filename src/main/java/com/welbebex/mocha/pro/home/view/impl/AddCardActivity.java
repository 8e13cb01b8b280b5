/*
 * Runs a card-authorization flow in a WebView. initListeners starts the authorize call through
 * WalletPresenter, and showResult loads the payment URL that comes back. The WebViewClient then
 * checks each navigation for the result query parameter and closes the screen when it finds one.
 * Any failure on the way shows a toast and finishes. createPresenter returns null; the
 * WalletPresenter is instead created and attached in initListeners.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.pay.entity.PaymentAuthResponse;
import com.welbebex.mocha.pro.pay.entity.PaymentSupport;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

/**
 * Adds a credit card. It asks the server to authorize the card payment method and shows the page
 * the answer names, where the card is entered. That page ends on a link whose "result" is
 * authorizeSuccess (the card is added: RESULT_OK, so the caller reloads its methods) or
 * authorizeCancel.
 */
public class AddCardActivity extends BaseActivity implements HomeMessageView {

    ToolBarNew toolBar;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Set in initListeners and used only there; its answers come back through showResult,
     * showError and hideLoading.
     */
    private WalletPresenter presenter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar = findViewById(R.id.toolBar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        toolBar.setTitle(getLocalizedString(R.string.pay_method_credit));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation passes through here. A URL without a result parameter gives
                // null, which matches neither value, so returning false lets the WebView load it.
                // For example, a link ending in ?result=authorizeSuccess sets RESULT_OK and closes
                // the screen without loading that link.
                String result = Uri.parse(url).getQueryParameter("result");
                if (TextUtils.equals("authorizeSuccess", result)) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                } else if (TextUtils.equals("authorizeCancel", result)) {
                    ToastUtils.showToast(getLocalizedString(R.string.payment_auth_fail));
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown while loading and hidden once progress reaches 100: for
                // example, 40 shows it at 40, and 100 hides it.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new WalletPresenter(this);
        presenter.attachView(this);
        // The dialog stays up until showResult, showError or hideLoading dismisses it.
        showLoadingDialog();
        // authorizePaymentMethod sends the authorize call for the given payment method.
        presenter.authorizePaymentMethod(PaymentSupport.PAY_CREDIT.value());
    }

    @Override
    public void showResult(Object data) {
        dismissLoading();
        // Only a PaymentAuthResponse is handled; any other result leaves the screen open with
        // nothing loaded.
        if (data instanceof PaymentAuthResponse) {
            PaymentAuthResponse.PaymentAuth auth = ((PaymentAuthResponse) data).getData();
            // A missing data object or an empty URL counts as failure, so a toast is shown and the
            // screen closes, since there is no page to show.
            if (auth != null && !TextUtils.isEmpty(auth.getPaymentUrl())) {
                webView.loadUrl(auth.getPaymentUrl());
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.payment_auth_fail));
                finish();
            }
        }
    }

    @Override
    public void showError(String message) {
        // An error from the authorize call ends the screen, and the caller never gets RESULT_OK.
        dismissLoading();
        ToastUtils.showError(message);
        finish();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Required by HomeMessageView; this screen shows no balance, so the method is empty.
     */
    @Override
    public void showBalance(String str) {
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history inside the WebView, and only leaves the screen
        // from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
