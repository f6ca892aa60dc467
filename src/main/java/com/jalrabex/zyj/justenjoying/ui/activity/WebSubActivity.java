/*
 * Hosts one WebSubFragment for a given page address and can be started either plainly or for a
 * result. The title-bar back view and the system back key both go through onBackPressed, which
 * either steps back through the page history or closes the screen depending on isBackFinish.
 * backFinish, hideBackView and showBackView let other code switch that choice and the back view's
 * visibility while the page runs.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.ui.Fragment.WebSubFragment;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

/**
 * Shows a page that is not one of the main tabs, in a WebSubFragment, with the page address in the
 * "url" extra. When the page goes to a main URL, the fragment finishes this screen with RESULT_OK
 * and that URL in the "url" extra of the result.
 */
public class WebSubActivity extends BaseActivity {
    private View backView;
    private WebSubFragment webSubFragment;
    /**
     * True: back closes the screen at once. False: back first steps through the page history.
     */
    private boolean isBackFinish = true;

    /**
     * Opened for a result, which arrives in the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, WebSubActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A screen started this way sends no result back to the caller.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebSubActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web_sub;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.textWebSubBack);
        backView.setOnClickListener(this);
        // The url extra is read from the starting Intent and handed to the fragment; a missing
        // extra hands it null.
        webSubFragment = WebSubFragment.newItance(getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layoutWebSub, webSubFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here; it goes through onBackPressed so that it obeys
        // isBackFinish just like the system back key.
        if (v == backView) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // With no WebView yet (null), back closes the screen. Example: with isBackFinish false and
        // two pages visited, the first back returns to the first page, where canGoBack is false,
        // so the second back closes the screen.
        WebView webView = webSubFragment.getWebView();
        if (!isBackFinish && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
     */
    public void hideBackView() {
        backView.setVisibility(View.GONE);
    }

    public void showBackView() {
        backView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets whether back closes the screen at once (true, the default) or first goes back in the
     * page history (false).
     */
    public void backFinish(boolean backFinish) {
        isBackFinish = backFinish;
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }
}
