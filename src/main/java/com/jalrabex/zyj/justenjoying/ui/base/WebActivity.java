/*
 * Shows a web page in the layout_common_web WebView. The URL is read from the intent's "url"
 * extra. The WebView comes from the inherited library base activity, and this class provides no
 * handler.
 */
package com.jalrabex.zyj.justenjoying.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.alderia.zyjlib.base.LibBaseWebActivity;
import com.alderia.zyjlib.view.pickImageForWebView.PickImageManager;
import com.jalrabex.zyj.justenjoying.R;

import java.util.List;

public class WebActivity extends LibBaseWebActivity {
    @Override
    public Handler getHandler() {
        // This activity has no handler, so callers of getHandler get null.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_web);
        // The webView field must be assigned before initWebView, which works on that field.
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
        ButterKnife.bind(this);
        // The page address comes only from the "url" string extra of the launching intent.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    private void openPickImg(){
        PickImageManager pickImageManager = new PickImageManager(webView, mContext);
        pickImageManager.setSearchPicsListener(new PickImageManager.SearchPicsListener() {
            @Override
            public void overSearchAllPics(List<String> picturesArrayList, String clickedImage) {
                // The picture list is copied into an array of the same size so it can be walked by
                // index.
                String[] picturesArray = new String[picturesArrayList.size()];
                picturesArrayList.toArray(picturesArray);
                for(int i = 0; i < picturesArray.length; i++){
                    if(picturesArray[i] == clickedImage){
                        break;
                    }
                }
            }
            @Override
            public void searchFail(String url) {
                // On a failed search, the one URL becomes a single-element array.
                String[] picturesArray = new String[1];
                picturesArray[0] = url;
            }
        });
    }

}
