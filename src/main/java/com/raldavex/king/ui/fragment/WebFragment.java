/*
 * Shows one web page inside a fragment. initView sets up the WebView with scripts and DOM storage
 * and keeps link clicks inside it, loadData loads the URL from the "intent_web_url" argument, and
 * onDestroyView destroys the view.
 */
package com.raldavex.king.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseFragment;

/**
 * 网页页面：加载参数 "intent_web_url" 中的地址（HelpActivity 的两个标签页）
 */
public class WebFragment extends BaseFragment {

    WebView mWebView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mWebView = view.findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Returning true after loadUrl keeps followed links inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        // No arguments, or no URL in them, gives null, and the page then stays blank.
        String url = bundle == null ? null : bundle.getString("intent_web_url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view and the field cleared, since a later view creation runs initView
        // again to set up a new one.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
