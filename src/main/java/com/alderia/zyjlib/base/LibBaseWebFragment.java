/*
 * Configures a fragment's WebView and routes three client events to hooks that subclasses can
 * override. The private client sends link loads to overrideUrlLoading, page starts to onPageStart
 * and history updates to onPageUrlChange. The subclass must assign webView before initWebView
 * runs; loadURL and the hooks depend on it. getUrlParams is a standalone helper that parses a
 * URL's query string.
 */
package com.alderia.zyjlib.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 WebView 的 fragment 基类。子类在 onCreateView 里给 webView 赋值，再调用 initWebView
 */
public abstract class LibBaseWebFragment extends LibBaseFragment {

    protected WebView webView;

    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new LibWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void loadURL(String url) {
        webView.loadUrl(url);
    }

    /**
     * 地址中 ? 后面的参数
     */
    public Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        // When a name repeats, getQueryParameter returns its first value, so "?a=1&a=2&b=3" gives
        // {a=1, b=3}. A URL with no query gives an empty map.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * 页面内跳转时调用，返回 true 表示已处理，WebView 不再加载
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        // By default this returns false, so the WebView loads every link itself.
        return false;
    }

    /**
     * 地址变化（包括只改 # 后面的部分）时调用
     */
    public void onPageUrlChange(WebView view, String url) {
    }

    /**
     * 页面开始加载时调用
     */
    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    private class LibWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hook's result is passed straight back; true stops the WebView from loading the
            // url.
            return overrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStart(view, url, favicon);
        }

        // 每次地址进入历史记录都会回调，hash 变化也会
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Runs after super, so the hook sees every history entry, including changes that only
            // touch the part after #.
            onPageUrlChange(view, url);
        }
    }
}
