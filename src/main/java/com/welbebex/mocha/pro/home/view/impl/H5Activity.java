/*
 * Shows a web page or an HTML string inside the app, under a toolbar whose only action closes the
 * screen. initArguments finds the views, then installs the two WebView clients, and only then
 * loads content, so the first load already reports progress and title to them. HTTP and HTTPS
 * navigation stays inside the WebView. Any other scheme is handed to the system, and the screen
 * closes with RESULT_OK, which a caller that started it for a result can read. Back steps through
 * the WebView's history before leaving.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.welbebex.mocha.widget.ToolBarNew;

/**
 * In-app web page. It shows the "url" extra, or the raw HTML of the "HtmlData" extra, under the
 * "title" extra; with an empty title the page's own title is shown.
 */
public class H5Activity extends BaseActivity {

    ToolBarNew toolBar;
    WebView webView;
    ProgressBar progressBar;

    /**
     * Starts the page from a url only; this entry point never passes HtmlData.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar = findViewById(R.id.toolBar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // Kept final because the chrome client below reads it to decide whether the page's title
        // may replace it; null and empty both count as no title.
        final String title = getIntent().getStringExtra("title");
        toolBar.setTitle(title);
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
                // Web links stay in this page. Any other scheme (an app's return link, tel:,
                // mailto:) goes to the app that handles it, and the page is done.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself, which builds the
                    // history that onBackPressed walks.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app takes the link, the exception is only logged, and the lines
                    // below still close the screen.
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100: the bar stays visible below 100 and is removed from
                // the layout once the page reports 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    toolBar.setTitle(pageTitle);
                }
            }
        });

        String html = getIntent().getStringExtra("HtmlData");
        if (!TextUtils.isEmpty(html)) {
            // HTML wins when both extras are given. With a null base URL, relative links and
            // resources in the HTML have no host to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
