/*
 * Shows an agreement page in a WebView and returns the user's choice to the caller. initListeners
 * builds the page address from the stored app-info URL and loads it, keeping each followed link
 * inside the same WebView. initData titles the toolbar, and initObservers wires the two buttons.
 * Refuse and agree both end in finishWithResult, which sets result code 201 with a boolean
 * "isAgree" extra. Agree also sends a signing request through ContractPresenter, using the version
 * that ContractModel has stored.
 */
package com.welbebex.mocha.component.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.component.contract.http.ContractModel;
import com.welbebex.mocha.component.contract.http.ContractPresenter;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

/**
 * 合约申明
 */
public class ContractActivity extends BaseActivity {
    /**
     * url is assigned in initListeners and title in initData.
     */
    String url,title;
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.agree)
    Button agree;
    @BindView(R.id.refuse)
    Button refuse;

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The query "?code=agreement" is appended as it is, so the stored base URL is expected to
        // have no query string of its own.
        url = UserPrefs.getInstance(this).getAppInfoUrl() + "?code=agreement";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Here url is the parameter naming the link being followed, not the field. Loading
                // it and returning true keeps the navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

    }

    @Override
    protected void initData() {
        super.initData();
        title = getLocalizedString(R.string.help_tc);
        //设置toolbar
        toolBar.setTitle(title);
        // Every toolbar click type closes the screen, and this path sets no result.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                finish();
            }
        });
    }


    @Override
    protected void initObservers() {
        super.initObservers();
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
                // finish() only schedules the end of the activity, so this request still starts.
                // ContractPresenter shows a toast on error and ignores any reply that is not a
                // ContractModel.
                new ContractPresenter(ContractActivity.this).submitContract(ContractModel.getInstance());
            }
        });
    }

    public void finishWithResult(boolean resultFlag) {
        Intent intent = new Intent();
        intent.putExtra("isAgree", resultFlag);
        // Callers must check for result code 201 and read "isAgree"; the two buttons differ only
        // in that boolean.
        setResult(201, intent);
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen keeps no presenter of its own; the signing request uses a ContractPresenter
        // created when agree is clicked.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract;
    }
}
