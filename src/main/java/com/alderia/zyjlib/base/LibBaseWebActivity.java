/*
 * Applies the common WebView settings: JavaScript and DOM storage on, plus plain clients so that
 * links load inside the view.
 */
package com.alderia.zyjlib.base;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带 WebView 的 activity 基类
 */
public abstract class LibBaseWebActivity extends LibBaseFragmentActivity {

    protected WebView webView;

    /**
     * 设置 webView：子类先给它赋值
     */
    protected void initWebView() {
        // webView must be assigned before this call, or getSettings throws NullPointerException.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }
}
