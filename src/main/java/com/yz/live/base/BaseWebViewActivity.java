/*
 * Base activity that takes a WebView from its subclass, turns JavaScript on, keeps link navigation
 * inside that view, forwards progress updates to onWebViewProgressChanged, and finally loads the
 * URL from setLoadUrl. Both clients are installed before the first load, so that load's progress
 * is reported too.
 */
package com.yz.live.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView页面基类：子类在findViewById中找到WebView，由initWebView交出，
 * 加载setLoadUrl的地址，页面内跳转留在WebView中，进度通过onWebViewProgressChanged通知。
 */
public abstract class BaseWebViewActivity extends BaseFragmentActivity {

    protected WebView mWebView;

    public abstract WebView initWebView();

    public abstract String setLoadUrl();

    public abstract void onWebViewProgressChanged();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate; it must return a non-null WebView because its settings are
        // used immediately.
        mWebView = initWebView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this view instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress value is not passed on; subclasses read it from mWebView if they
                // need it.
                onWebViewProgressChanged();
            }
        });
        mWebView.loadUrl(setLoadUrl());
    }
}
