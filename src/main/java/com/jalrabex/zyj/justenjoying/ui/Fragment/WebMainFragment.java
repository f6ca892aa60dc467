package com.jalrabex.zyj.justenjoying.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.common.IntentParams;
import com.jalrabex.zyj.justenjoying.ui.activity.WebSubActivity;

public class WebMainFragment extends BaseWebFragment {
    public String tempUrl;

    /**
     * Main URLs load in place. Any other URL the base class did not handle opens in WebSubActivity
     * with request code REQUEST_WEB_SUB and is stopped here.
     */
    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        boolean handled = super.overrideUrlLoading(view, url);
        if (!handled) {
            if (MainActivity.isMainUrl(url))
                handled = false;
            else {
                WebSubActivity.start(getActivity(), url, MainActivity.REQUEST_WEB_SUB);
                handled = true;
            }
        }
        return handled;
    }

    public static WebMainFragment newItance(String url) {
        WebMainFragment webFragment = new WebMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {
        super.onPageStart(view, url, favicon);
        // Remembers the last main URL. If a non-main page starts anyway, the view loads that URL
        // again. tempUrl stays null until a main page has started.
        if (MainActivity.isMainUrl(url)) {
            tempUrl = url;
        } else {
            webView.loadUrl(tempUrl);
        }
    }

    @Override
    public void onPageUrlChange(WebView view, String url) {
        super.onPageUrlChange(view, url);
        // A route inside a main page that is not a main address is a sub page: MainActivity hides
        // its tab bar until a main address comes back.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(MainActivity.isMainUrl(url)
                ? IntentParams.ACTION_go_web_main_page : IntentParams.ACTION_go_web_sub_page));
    }

    @Override
    public void onResume() {
        super.onResume();
        // contains is used here, not equals, so any non-empty tempUrl that is a substring of the
        // fixed person page address triggers a reload.
        if (!TextUtils.isEmpty(tempUrl) && "http://www.sample-host.example/app/person/person.jsp".contains(tempUrl)){
            webView.reload();
        }
    }

    public void changeCurUrl(String url) {
        // Call only after a main page has started, because tempUrl must be non-null. URLs where
        // either contains the other are treated as the same page and are not reloaded.
        if (!url.contains(tempUrl) && !tempUrl.contains(url) && MainActivity.isMainUrl(url)) {
            webView.loadUrl(url);
        }
    }
}
