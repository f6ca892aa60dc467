/*
 * Wires a WebView so that tapping an image on the loaded page hands a list of the page's image
 * links to a listener. When a page finishes loading, injected JavaScript gives every img element
 * an onclick that calls openImage with its src, and a second script sends the page markup into
 * content. The first tap while infos is empty starts GetImaTask, which extracts links from content
 * with CatchImage.getPics2, keeps .jpg and .png ones without repeats, and caches them in infos.
 * Later taps pass the cached list straight to the listener. isPicClikable is false while the task
 * runs, so taps during extraction are ignored.
 */
package com.alderia.zyjlib.view.pickImageForWebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.zyjlib.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PickImageManager {

    private String content;
    private Context mContext;
    private WebView contentWebView;
    /**
     * Cleared when an extraction task starts and set again in its onPostExecute.
     */
    boolean isPicClikable = true;
    SearchPicsListener searchPicsListener;

    public interface SearchPicsListener {
        //全部捕捉完成
        void overSearchAllPics(List<String> infos, String choise);

        void searchFail(String choise);
    }

    public void setSearchPicsListener(SearchPicsListener searchPicsListener) {
        this.searchPicsListener = searchPicsListener;
    }

    /**
     * Calls start() at once, so the bridges and client are in place before the page loads; content
     * is still null here, so the HTMLOUT bridge is registered.
     */
    public PickImageManager(WebView webView, Context mContext) {
        this.contentWebView = webView;
        this.mContext = mContext;
        start();
    }

    /**
     * Stores the given HTML as content and does not call start().
     */
    public PickImageManager(String content, Context mContext, WebView contentWebView) {
        this.content = content;
        this.mContext = mContext;
        this.contentWebView = contentWebView;
    }

    private void start() {
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavascriptInterface to page scripts as window.imagelistner, the name the
        // injected click handler calls.
        contentWebView.addJavascriptInterface(new JavascriptInterface(mContext), "imagelistner");
        // The HTMLOUT bridge is added only when no HTML was supplied, letting the page's own
        // markup fill content after it loads.
        if (TextUtils.isEmpty(content))
            contentWebView.addJavascriptInterface(new MyJavaScriptInterface(),
                    "HTMLOUT");
        contentWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Receives the page markup from the script run in onPageFinished; WebView calls bridge methods
     * on a background thread, not the UI thread.
     */
    class MyJavaScriptInterface {
        @android.webkit.JavascriptInterface
        public void processHTML(String html) {
            L.i(html);
            content = html;
        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {// 点击网页重定向时，会触发的事件
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {// 网页加载结束是触发

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Click handlers are attached only after loading finishes, because the img elements
            // must exist in the DOM when the script runs; images added later get no handler.
            addImageClickListner();
            // Wraps the html element's inner HTML in head tags and passes it through the HTMLOUT
            // bridge into content.
            contentWebView
                    .loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {// 网页开始加载时产生的事件
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void addImageClickListner() {
        contentWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");                " +
                "    for(var i=0;i<objs.length;i++)  " +
                "    {    " +
                "        objs[i].onclick=function()     " +
                "        {     " +
                "            window.imagelistner.openImage(this.src);    " +
                "        }  " +
                "    }" +
                "})()");
    }

    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            L.i("zyj 日报 点击图片->"+img);
            // A tap during extraction does nothing. If images are cached, the listener gets them
            // at once with the tapped src. Otherwise extraction starts and carries the tapped src
            // through to the result.
            if (isPicClikable)
                if (infos.size() > 0) {
                    if (searchPicsListener != null) {
                        searchPicsListener.overSearchAllPics(infos, img);
                    }
                } else {
                    Toast.makeText(context, "开始读取图片", Toast.LENGTH_SHORT).show();
                    // params[0] is the markup to scan and params[1] is the tapped image src, which
                    // doInBackground reads back.
                    new GetImaTask().execute(content, img);
                    isPicClikable = false;
                }
        }
    }

    /**
     * Filled only by GetImaTask and kept across taps, so extraction is repeated on later taps only
     * until it yields at least one link.
     */
    List<String> infos = new ArrayList<>();

    private class GetImaTask extends AsyncTask<String, TextView, List<String>> {
        String img;

        @Override
        protected List<String> doInBackground(String... params) {
            img = params[1];
            return CatchImage.getPics2(params[0]);
        }

        @Override
        protected void onPostExecute(List<String> pic) {
            // Re-enabled before the result is checked, so the next tap can start a new attempt
            // even after a failed one.
            isPicClikable = true;
            super.onPostExecute(pic);
            if (pic == null || pic.size() == 0) {
                Log.i("u1kj", "zyj 日报 2->");
                if (searchPicsListener != null) {
                    searchPicsListener.searchFail(img);
                }
                return;
            }
            Log.i("u1kj", "zyj 日报pic size" + pic.size());
            for (int i = 0; i < pic.size(); i++) {
                // Takes the last four characters: "a/b/pic.png" gives ".png" and "x.jpeg" gives
                // "jpeg", so .jpeg links are dropped; the comparison is case-sensitive.
                String suffix = pic.get(i).substring(pic.get(i).length() - 4,
                        pic.get(i).length());
                if (suffix.equals(".jpg") || suffix.equals(".png")) {
                    // Linear scan against everything already cached, so infos keeps first-seen
                    // order with no repeats.
                    boolean isAdd = true;
                    for (String ss : infos) {
                        if (ss.equals(pic.get(i))) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        infos.add(pic.get(i));
                    }
                }
            }
            if (searchPicsListener != null) {
                searchPicsListener.overSearchAllPics(infos, img);
            }
        }
    }
}
