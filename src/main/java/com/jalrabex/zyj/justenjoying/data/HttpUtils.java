/*
 * Wraps MyHttpUtils POST calls so that responses reach a page only while it is alive. post and
 * postWithFile pass a SimpleHttpCallback, which drops the response if the WeakReference is cleared
 * or the page has finished or detached, hands success bodies to a CallBack, and shows failure
 * messages through the page's Handler. SimplCallback turns results into Handler Messages, and
 * isPageLive and getPageContext share the same Activity/Fragment test.
 */
package com.jalrabex.zyj.justenjoying.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.alderia.zyjlib.base.PageImp;
import com.alderia.zyjlib.model.ResponseModel;
import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.T;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * Goal: post请求
     *
     * @param pageRef  activity or fragment 用于判断是否存在
     * @param url      请求链接
     * @param paramMap 请求参数
     * @param callBack 回调
     */
    public static void post(WeakReference<PageImp> pageRef, String url, Map paramMap, CallBack callBack) {
        // Unlike postWithFile, this adds no versionCode or terminalType fields; the map goes
        // through as given.
        MyHttpUtils.doPost(url, paramMap, new SimpleHttpCallback(pageRef, callBack));
    }

    /**
     * Goal: post请求带图片
     *
     * @param pageRef    activity or fragment 用于判断是否存在
     * @param url        请求链接
     * @param paramMap   请求参数
     * @param fileParams 图片参数
     * @param callBack   回调
     */
    public static void postWithFile(WeakReference<PageImp> pageRef, String url, Map<String, String> paramMap, Map<String, File> fileParams, CallBack callBack) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        // When a map is passed in, these entries are written into the caller's own map, replacing
        // any existing versionCode or terminalType.
        paramMap.put("versionCode", "2.1");
        paramMap.put("terminalType", "1");
        MyHttpUtils.doPostWithFiles(url, paramMap, fileParams, new SimpleHttpCallback(pageRef, callBack));
    }

    static class SimpleHttpCallback implements MyHttpUtils.HttpCallback {
        WeakReference<PageImp> pageRef;
        CallBack callBack;

        public SimpleHttpCallback(WeakReference<PageImp> pageRef, CallBack callBack) {
            this.pageRef = pageRef;
            this.callBack = callBack;
        }

        @Override
        public void over(ResponseModel rm) {
            PageImp page = pageRef.get();
            // Neither success nor failure is delivered once the page is collected or no longer
            // live, so callers must not wait for a reply in that case.
            if (page != null && HttpUtils.isPageLive(page)) {
                handle(rm);
            }
        }

        private void handle(final ResponseModel rm) {
            if (rm.isOk()) {
                callBack.success(rm.getResponse().toString());
            } else {
                final PageImp page = pageRef.get();
                if (page != null) {
                    final Context context = getPageContext(page);
                    Handler handler = page.getHandler();
                    if (context != null && handler != null) {
                        // The toast is posted to the page's Handler rather than shown here, so it
                        // runs on that Handler's thread.
                        page.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(context, rm.getMessage());
                            }
                        });
                    }
                    // fail runs even when no toast could be shown, but only while the page is
                    // still referenced.
                    callBack.fail(rm);
                }
            }
        }
    }


    /**
     * Messages carry what on success and -what on failure, so what=3 gives 3 or -3; with what=0
     * the two cases can't be told apart.
     */
    public static class SimplCallback<T> implements CallBack {

        WeakReference<PageImp> pageRef;
        int what;

        public SimplCallback(WeakReference<PageImp> pageRef, int what) {
            this.pageRef = pageRef;
            this.what = what;
        }

        @Override
        public void success(String content) {
            if (isPageLive(pageRef.get())) {
                Message msg = Message.obtain();
                msg.what = what;
                // transFrom returns null unless a subclass overrides it, so by default msg.obj is
                // the raw response string.
                msg.obj = transFrom(content);
                if (msg.obj == null)
                    msg.obj = content;

                PageImp pageImp = pageRef.get();
                if (pageImp != null) {
                    pageImp.getHandler().sendMessage(msg);
                }
            }
        }

        @Override
        public void fail(ResponseModel rm) {
            if (isPageLive(pageRef.get())) {
                Message msg = Message.obtain();
                msg.what = -what;
                msg.obj = rm.getMessage();
                PageImp pageImp = pageRef.get();
                if (pageImp != null) {
                    pageImp.getHandler().sendMessage(msg);
                }

            }
        }

        public T transFrom(String content) {
            return null;
        }

    }

    /**
     * Goal: 判断activity or fragment是否存在
     *
     * @param page
     * @return
     */
    public static boolean isPageLive(Object page) {
        // Any other object counts as not live, including null and a PageImp that is neither an
        // Activity nor a support Fragment.
        if (page instanceof Activity && !((Activity) page).isFinishing()) {
            return true;
        } else if (page instanceof Fragment && ((Fragment) page).isAdded()) {
            return true;
        }
        return false;
    }

    /**
     * Goal: 得到activity or fragment中的context
     *
     * @param page
     * @return
     */
    public static Context getPageContext(PageImp page) {
        Context context = null;
        if (page instanceof Activity && !((Activity) page).isFinishing()) {
            context = (Activity) page;
        } else if (page instanceof Fragment && ((Fragment) page).isAdded()) {
            context = ((Fragment) page).getActivity();
        }
        return context;
    }

    /**
     * Goal: 网络请求回调
     */
    public interface CallBack {

        void success(String content);

        void fail(ResponseModel rm);
    }

}
