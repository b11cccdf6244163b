/*
 * Shows a web page in a WebView. The header title comes from the "intent_web_title" extra, or from
 * the page's own title when that extra is empty, and loadData loads the "intent_web_url" extra.
 * Links open inside the same WebView, and both the left icon and the back key step back through
 * its history before finishing the screen. onDestroy destroys the WebView and clears the field.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.utils.DoubleClickUtil;

/**
 * @Description : 网页（标题 "intent_web_title"，地址 "intent_web_url"）
 */
public class WebCommonActivity extends BaseActivity {

    TextView mTitleTv;
    ImageView mLeftIv;
    WebView mWebView;
    /**
     * Kept so onReceivedTitle can tell whether the caller supplied a title.
     */
    private String mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_common;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        mTitleTv = findViewById(R.id.title_tv);
        mLeftIv = findViewById(R.id.left_iv);
        mWebView = findViewById(R.id.web_view);
        setOnClick(mLeftIv);

        mTitle = getIntent().getStringExtra("intent_web_title");
        mTitleTv.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);

        WebSettings settings = mWebView.getSettings();
        // Scripts and DOM storage are both enabled for every page loaded here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page, so the back key can walk the history.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl keeps the navigation in this WebView instead of
                // handing it to another app.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is shown only when the caller gave none.
                if (TextUtils.isEmpty(mTitle) && mTitleTv != null) {
                    mTitleTv.setText(TextUtils.isEmpty(title) ? "" : title);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // A missing or empty URL leaves the WebView blank.
        String url = getIntent().getStringExtra("intent_web_url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    goBack();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; goBack finishes the screen once there is no history left.
        goBack();
    }

    /**
     * 网页能后退就后退，否则关闭
     */
    private void goBack() {
        // Checks for null because onDestroy clears the field.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Cleared after destroy so that later goBack calls do not use the destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
