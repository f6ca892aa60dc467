/*
 * Shows a secondary web page inside WebSubActivity. Each page start updates the host's back
 * control and records the URL. Any main URL the base class does not handle is returned to the
 * calling activity instead of being loaded here. Pages get a JavaScript object named imagelistner
 * whose openImage call only logs.
 */
package com.jalrabex.zyj.justenjoying.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alderia.zyjlib.utils.L;
import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.WebSubActivity;

public class WebSubFragment extends BaseWebFragment {
    public String tempUrl;

    public static WebSubFragment newItance(String url) {
        WebSubFragment webFragment = new WebSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added after super.onActivityCreated; page scripts call it as
        // window.imagelistner.openImage().
        webView.addJavascriptInterface(new JavascriptInterface(getActivity()), "imagelistner");
    }

    /**
     * 点击图片的监听接口
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Without this annotation the WebView does not expose openImage to page JavaScript on API
         * 17 and above.
         */
        @android.webkit.JavascriptInterface
        public void openImage() {
            L.i("oooo imag");
        }
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {
        super.onPageStart(view, url, favicon);
        // The casts assume the host is WebSubActivity; any other host throws ClassCastException.
        if (url.contains("edit_theme.jsp")){
            ((WebSubActivity)getActivity()).hideBackView();
        }else {
            ((WebSubActivity)getActivity()).showBackView();
        }

        if (url.contains("my_dynamic.jsp")){
            ((WebSubActivity)getActivity()).backFinish(false);
        }

        tempUrl = url;
        L.i("tempUrl="+tempUrl);
    }

    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        boolean handled = super.overrideUrlLoading(view, url);
        if (!handled) {
            // A main URL closes this screen with RESULT_OK and the URL in the "url" extra,
            // answering WebMainFragment's start with REQUEST_WEB_SUB; any other unhandled URL
            // returns false.
            if (MainActivity.isMainUrl(url)) {
                getActivity().setResult(FragmentActivity.RESULT_OK, new Intent().putExtra("url", url));
                getActivity().finish();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onPageUrlChange(WebView view, String url) {
        super.onPageUrlChange(view, url);

        addBackClickListner();
    }

    private void addBackClickListner() {

    }
}
