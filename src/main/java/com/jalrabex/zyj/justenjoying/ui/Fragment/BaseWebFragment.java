/*
 * Hosts a WebView page and turns hash markers that appear in the page URL into native actions:
 * private and group chats, a share sheet, a direct WeChat share, the contacts screen, and Alipay
 * or WeChat payments. onActivityCreated prepares the web view, copies the HTTP client's cookies
 * into the WebView cookie store, loads the "url" argument and creates mHandler. handleUrlAction
 * then starts TaskUser requests whose replies come back on mHandler under the what codes declared
 * as fields. Both payment paths keep the request fields in apliapyMap, which goAlipaySuccessPage
 * reads later to build the result page URL. File uploads from the page run through
 * XHSWebChromeClient, onActivityResult, a storage permission check and endPickFile, all sharing
 * the single pending mUploadMessage.
 */
package com.jalrabex.zyj.justenjoying.ui.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareHelper;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alderia.zyjlib.base.LibBaseWebFragment;
import com.alderia.zyjlib.utils.FileUtils;
import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.T;
import com.alderia.zyjlib.utils.http.OkCookieJar;
import com.jalrabex.zyj.justenjoying.BaseApplication;
import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.data.UrlAction;
import com.jalrabex.zyj.justenjoying.model.Group;
import com.jalrabex.zyj.justenjoying.model.PayRequest;
import com.jalrabex.zyj.justenjoying.model.PayResult;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.SendMsgM;
import com.jalrabex.zyj.justenjoying.model.ShareM;
import com.jalrabex.zyj.justenjoying.model.Theme;
import com.jalrabex.zyj.justenjoying.model.WXPayRequest;
import com.jalrabex.zyj.justenjoying.ui.activity.ContactsActivity;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebFragment extends LibBaseWebFragment {

    /**
     * Created only at the end of onActivityCreated, so getHandler returns null before then; every
     * payment, share and group reply is delivered through it.
     */
    protected Handler mHandler;
    /**
     * Message codes matched in the handler's switch: each TaskUser call below is given one with
     * getThis(), and SDK_PAY_FLAG is sent by the thread in goAlipay.
     */
    private final int HTTP_get_group_info = 1;
    private final int HTTP_find_group = 2;
    private final int HTTP_add_group = 3;
    private final int HTTP_alipay_order = 4;
    private final int SDK_PAY_FLAG = 5;
    private final int HTTP_wxPay_order = 6;
    private final int HTTP_share_callback = 7;
    protected View backView;
    /**
     * Holds the JSON fields of the latest payment request as strings; beginAlipay and
     * beginWebChatPay clear and refill it, and goAlipaySuccessPage reads its "type" and "price".
     */
    Map<String, String> apliapyMap = new HashMap<>();

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Every reply first hides the loading indicator; a case that chains another request shows it
     * again. Opening a group chat takes three replies in order: HTTP_find_group gives the group
     * ID, HTTP_get_group_info gives the Group, and HTTP_add_group's "success" opens the chat.
     */
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hiddenLoading();
                switch (msg.what) {
                    case HTTP_get_group_info://根据给定的ID，请求群组包装类对象
                        // An empty reply string means the lookup failed; otherwise obj is taken as
                        // a Group and kept in tempGroup so the HTTP_add_group reply can open the
                        // chat with its ID and name.
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            tempGroup = (Group) msg.obj;
                            showLoading();
                            TaskUser.addGroup(getThis(), HTTP_add_group,
                                    new ParamsBuilder().put("groupId", "" + tempGroup.getId())
                                            .put("consumerId", "" + Contants.getUser(getActivity()).getId()).build());
                        } else
                            T.showShort(getActivity(), getActivity().getString(R.string.load_group_fail));

                        break;
                    case HTTP_find_group://查找群组ID
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            //根据返回的群组ID读取群组信息
                            showLoading();
                            TaskUser.getGroupInfo(getThis(), HTTP_get_group_info, msg.obj.toString());
                        } else
                            T.showShort(getActivity(), getActivity().getString(R.string.load_group_fail));
                        break;
                    case HTTP_add_group://将相应的消费者加入群组
                        // Only the exact string "success" counts; any other reply shows the join
                        // failure toast.
                        if ("success".equals(msg.obj.toString())) {
                            RongIM.getInstance().startGroupChat(getActivity(), "" + tempGroup.getId(), tempGroup.getGroupName());//发起群聊
                        } else
                            T.showShort(getActivity(), getActivity().getString(R.string.add_group_chat_fail));
                        break;
                    case HTTP_alipay_order:
                        if (msg.obj instanceof ResponseCommon) {
                            ResponseCommon rc = (ResponseCommon) msg.obj;
                            // A "200" code means the order was created; its name field is the
                            // order string handed to the Alipay SDK, and any other code shows the
                            // server's message.
                            if ("200".equals(rc.getCode())) {
                                //进行支付
                                String name = rc.getName();
                                goAlipay(name);
                            } else {
                                notice(rc.getMsg());
                            }
                        } else {
                            notice(R.string.service_error);
                        }
                        break;
                    case SDK_PAY_FLAG:
                        // obj here is the raw result string that goAlipay's worker thread got from
                        // PayTask.
                        handleAlipay(msg);
                        break;
                    case HTTP_wxPay_order:
                        if (msg.obj instanceof ResponseCommon) {
                            ResponseCommon rc = (ResponseCommon) msg.obj;
                            if ("200".equals(rc.getCode())) {
                                //进行微信支付
                                showLoading();
                                goWXPay(rc.getName());
                            } else {
                                notice(rc.getMsg());
                            }
                        } else {
                            notice(R.string.service_error);
                        }
                        // Cleared on every reply, good or bad, so the page can start another
                        // WeChat payment; the loading shown for a started payment stays until
                        // receiverWXPaySuccess hides it.
                        isWxPaying = false;
                        break;
                    case HTTP_share_callback:
                        if (msg.obj instanceof ResponseCommon) {
                            ResponseCommon rc = (ResponseCommon) msg.obj;
                            if ("200".equals(rc.getCode())) {
                            }
                        }
                        break;
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain views with the ids webView and back, which the rest of the class
        // uses.
        View view = inflater.inflate(R.layout.layout_common_web, null);
        webView = (WebView) view.findViewById(R.id.webView);
        backView = view.findViewById(R.id.back);
        return view;
    }

    Group tempGroup;

    @Override
    public void onAttach(Context context) {
        // Registration here is paired with unregistering in onDestroy; the filter lists only the
        // success action, so only that action is delivered to the receiver.
        super.onAttach(context);
        //注册微信支付成功广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                receiverWXPaySuccess, new IntentFilter("ACTION_WX_pay_success"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销微信支付成功广播
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverWXPaySuccess);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override//此方法set activity 后调用
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initWebView must run before the settings are changed, and the cookies are
        // written before loadURL so the first request already carries them.
        super.onActivityCreated(savedInstanceState);
        initWebView();
        webView.setWebChromeClient(new XHSWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Requires arguments carrying a "url" string; this is the page loaded and the URL the
        // cookies are set for.
        String url = getArguments().getString("url");
        addCookie(url);
        loadURL(url);
        mHandler = initHandler();
    }

    /**
     * Copies the OkHttp client's cookie string onto the page URL and adds a cookie named
     * OkCookieJar.NAME holding the user's phone on OkCookieJar.DOMAIN. When the client has no
     * cookies, neither cookie is set; sync pushes the changes to the WebView store.
     */
    private void addCookie(String url) {
        OkCookieJar okCookieJar = (OkCookieJar) MyHttpUtils.getClient().cookieJar();
        String cookie = okCookieJar.getCookieString();
        L.i("webview cookie:" + cookie);
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        if (cm == null) {
            return;
        }
        cm.setCookie(url, cookie);
        cm.setCookie(OkCookieJar.DOMAIN, OkCookieJar.NAME + "=" + Contants.getUser(getActivity()).getPhone());
        CookieSyncManager.getInstance().sync();
    }

    public WebView getWebView() {
        return webView;
    }

    public void notice(@StringRes int msg) {
        notice(getString(msg));
    }

    public void notice(String msg) {
        notice(msg, null);
    }

    /**
     * Only shows a dialog when hosted by a BaseActivity other than MainActivity; in every other
     * host the message is dropped without any output.
     */
    public void notice(String msg, DialogInterface.OnClickListener onClickListener) {
        if (getActivity() instanceof BaseActivity && !(getActivity() instanceof MainActivity)) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.notice(msg, onClickListener);
        }
    }

    /**
     * Only the exact login page URL is intercepted: it sends MainActivity a logout action and
     * returns true so the web view does not load it; every other URL returns false and loads
     * normally.
     */
    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        switch (url) {
            case "http://www.app-host.example/app/login/login.jsp":
                MainActivity.start(getActivity(), new Intent().putExtra("action", "ACTION_logout"));
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onPageUrlChange(WebView view, String url) {
        super.onPageUrlChange(view, url);
        handleUrlAction(url);
    }

    /**
     * Each marker is tested on its own, so one URL carrying several markers triggers every
     * matching action. The JSON after a marker is cut out by UrlAction.getContentFromUrl and
     * parsed into the matching model.
     */
    private void handleUrlAction(String url) {

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("#seedmsg")) {
                String seed_msg = UrlAction.getContentFromUrl(url, "#seedmsg");
                SendMsgM sendMsgM = MyJsonUtils.JsonO(seed_msg, SendMsgM.class);
                RongIM.getInstance().startPrivateChat(getActivity(), sendMsgM.getYou(), sendMsgM.getYouname());//发起单聊
            }
            // Skipped while isSharing is true; share adds its own once-per-resume guard through
            // shareShowCount.
            if (url.contains("#share") && !isSharing) {
                share(url);
            }
            if (url.contains("#groupChat")) {
                String groupChat = UrlAction.getContentFromUrl(url, "#groupChat");
                Theme theme = MyJsonUtils.JsonO(groupChat, Theme.class);
                showLoading();
                TaskUser.findGroupId(getThis(), HTTP_find_group, new ParamsBuilder().put("themeId", theme.getGroupId()).build());
            }
            if (url.contains("#addressbook")) {
                //打开联系人名单
                ContactsActivity.start(getActivity());
            }
            if (url.contains("#wechatfriends")) {
                shapeWechat(url);
            }
            // "#topUp" is a prefix of "#topUpIntegralData", so the longer marker is tested first;
            // for a URL ending in "#topUpIntegralData{...}", testing "#topUp" first would cut the
            // JSON from the wrong place.
            if (url.contains("#activity_pay") || url.contains("#topUp") || url.contains("#topUpIntegralData")) {
                //支付宝 支付 或者微信支付
                String payType = "#activity_pay";
                if (url.contains("#topUpIntegralData")) {
                    payType = "#topUpIntegralData";
                } else if (url.contains("#topUp")) {
                    payType = "#topUp";
                }
                String payInfo = UrlAction.getContentFromUrl(url, payType);
                PayRequest payRequest = MyJsonUtils.JsonO(payInfo, PayRequest.class);
                if (payRequest != null) {
                    // A type of 2 goes to Alipay and 3 to WeChat; any other type, or JSON that
                    // does not parse, does nothing.
                    if (2 == payRequest.getType()) {//支付宝
                        beginAlipay(payInfo);
                    } else if (3 == payRequest.getType()) {//微信
                        showLoading();
                        beginWebChatPay(payInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so that after returning from the share sheet the page can open it
        // again.
        shareShowCount = 0;//恢复分享标志，同时可以用户多次的分享
    }

    int shareShowCount = 0;//分享次数
    ShareM tempShareM;
    boolean isSharing = false;

    private void share(String url) {
        // Allows at most one share sheet per resume, since the page URL may report the same
        // "#share" marker more than once.
        if (shareShowCount > 0) {
            return;
        }
        String shareInfo = UrlAction.getContentFromUrl(url, "#share");
        tempShareM = MyJsonUtils.JsonO(shareInfo, ShareM.class);
        String title = "";
        String content = "";
        try {
            // Title and content arrive URL-encoded; if decoding throws, both stay empty and the
            // sheet still opens.
            title = URLDecoder.decode(tempShareM.getTitle(), "UTF-8");
            content = URLDecoder.decode(tempShareM.getContent(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            T.showLong(getActivity(), "分享内容解码错误");
            e.printStackTrace();
        }
        // tempShareM is kept because noticeShareSucceed later reads its URL to report the share.
        ShareHelper.showShare(getActivity(), title, content, tempShareM.getUrl(),
                tempShareM.getPics(), null, platformActionListener);
        shareShowCount++;
    }

    /**
     * Only a completed share reports to the server; errors and cancels do nothing.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            noticeShareSucceed();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    };

    /**
     * Reads goodsid, consumerId and types from the query of the shared URL through getUrlParams,
     * then reports them; the reply arrives as HTTP_share_callback.
     */
    private void noticeShareSucceed() {//告知服务器消息已分享
        showLoading();
        //分享完毕之后，通知服务器
        Map<String, String> urlParam = getUrlParams(tempShareM.getUrl());
        TaskUser.shareCallBack(getThis(), HTTP_share_callback,
                urlParam.get("goodsid"), urlParam.get("consumerId"), urlParam.get("types"));
    }


    /**
     * The single pending upload callback. It is a raw ValueCallback because it holds either
     * ValueCallback<Uri> or ValueCallback<Uri[]>, and endPickFile picks the value shape by SDK
     * level. It is set to null once answered.
     */
    private ValueCallback mUploadMessage;
    /**
     * Request code matched in onActivityResult to recognise the file chooser's result.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    Uri imgUri;

    public class XHSWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {//重载此方法是为了用自己的AlertDialog

            // An alert whose text contains that upload-success phrase also broadcasts a request to
            // refresh the user's avatar or name. result.confirm() is called right away, so the
            // page's script continues without waiting for the dialog's button.
            if (message.contains("上传成功")) {
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("ACTION_update_user_avatar_or_name"));
            }
            AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                    .setTitle("提示").setMessage(message).setPositiveButton(R.string.confirm, null).create();
            dialog.show();
            result.confirm();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            L.i("UPFILE in openFile Uri Callback");
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            L.i("UPFILE in openFile Uri Callback has accept Type" + acceptType);
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // An empty accept type falls back to any file type.
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            L.i("UPFILE in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);

        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            L.i("UPFILE file chooser params：" + fileChooserParams.toString());
            mUploadMessage = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                    && fileChooserParams.getAcceptTypes().length > 0) {
                i.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                i.setType("*/*");
            }
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or empty data answers the page with null and clears the callback so the
        // page can open the chooser again. A picked URI is stored in imgUri, and when the
        // permission is missing, endPickFile waits for onRequestPermissionsResult.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            if (null != data && Activity.RESULT_OK == resultCode) {
                result = data.getData();
            }
            if (result == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                L.i("UPFILE onActivityResult" + result.toString());
                imgUri = result;
                if (checkPermission()) {
                    endPickFile();
                }
            }
        }
    }

    /**
     * Resolves the picked content URI to a file path through FileUtils and sends back a file Uri;
     * an empty path answers null. Lollipop and later expect Uri[] because the callback came from
     * onShowFileChooser, older versions a single Uri.
     */
    private void endPickFile() {
        String path = FileUtils.getPath(getActivity(), imgUri);
        if (TextUtils.isEmpty(path)) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else {
            Uri uri = Uri.fromFile(new File(path));
            L.i("UPFILE onActivityResult after parser uri:" + uri.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessage.onReceiveValue(new Uri[]{uri});
            } else
                mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    /**
     * Returns true when read access to external storage is already granted; otherwise it requests
     * the permission and returns false, and onRequestPermissionsResult continues the flow.
     */
    private boolean checkPermission() {
        boolean result;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the file stored in imgUri is delivered. When denied, a toast is shown and
        // the page gets null.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                endPickFile();
            else {
                T.showShort(getActivity(), "读取文件的权限给拒绝，请在程序设置中授予读取权限");
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Shares straight to WeChat without the share sheet, with the app logo as image data. The
     * default title and content are kept only if decoding throws. The callbacks are posted through
     * getHandler() so hiding the loading indicator and the toasts run on the handler's thread.
     */
    private void shapeWechat(String url) {
        String wechatFriends = UrlAction.getContentFromUrl(url, "#wechatfriends");
        ShareM shareM = MyJsonUtils.JsonO(wechatFriends, ShareM.class);

        String title = "享呗";
        String content = "享呗APP，连接云创业圈、线上服务圈、全球制造商资源圈、社交圈、用户圈，以激发用户“爽点”的尖叫产品及服务，推动追求品质生活和社会化职业的用户加速社群进化，在进化过程中创造无限可能，抢占互联网消费高增速和互联网+创业大趋势的制高点，构建C2M2C高效专业的社群电商平台。";
        try {
            title = URLDecoder.decode(shareM.getTitle(), "UTF-8");
            content = URLDecoder.decode(shareM.getContent(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.title = title;
        sp.url = shareM.getUrl();
        sp.imageUrl = shareM.getPics();
        sp.text = content;
        sp.shareType = 4;
        sp.imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        showLoading();
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // 设置分享事件回调
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoading();
                        T.showShort(getActivity(), getActivity().getString(R.string.ssdk_oks_share_completed));
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoading();
                        T.showShort(getActivity(), getActivity().getString(R.string.ssdk_oks_share_failed));
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoading();
                        T.showShort(getActivity(), getActivity().getString(R.string.ssdk_oks_share_canceled));
                    }
                });

            }
        });
        // 执行分享
        platform.share(sp);
    }


    /**
     * Set while a WeChat order request is outstanding so repeated payment markers do not submit it
     * twice; the HTTP_wxPay_order reply clears it.
     */
    boolean isWxPaying = false;

    /**
     * Copies every field of the payment JSON into apliapyMap as strings and sends them for a
     * WeChat order; the loading indicator was already shown by the caller.
     */
    private void beginWebChatPay(String payInfo) {
        if (!isWxPaying) {
            T.showLong(getActivity(), R.string.load_WX_paying);
            isWxPaying = true;
            try {
                JSONObject jo = new JSONObject(payInfo);
                Iterator<String> iterator = jo.keys();
                apliapyMap.clear();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    apliapyMap.put(next, jo.getString(next));
                }
                TaskUser.wxPayOrder(getThis(), HTTP_wxPay_order, apliapyMap);
            } catch (JSONException e) {
                e.printStackTrace();
                T.showLong(getActivity(), R.string.service_error);
            }
        }
    }

    /**
     * 接收微信支付结果广播
     */
    BroadcastReceiver receiverWXPaySuccess = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra decides the outcome: 1 opens the success page, -1 shows a failure
            // notice, and a missing extra defaults to -2, which, like any other value, only hides
            // the loading indicator.
            hiddenLoading();
            if (intent.getAction().equals("ACTION_WX_pay_fail")) {
                //微信已经调起，但失败
                notice("支付失败");
            } else if (intent.getAction().equals("ACTION_WX_pay_success")) {
                int payState = intent.getIntExtra("type", -2);
                L.i("payState=" + payState);
                if (payState == 1) {
                    goAlipaySuccessPage("微信支付");
                } else if (payState == -1)
                    notice("支付失败");
            }
        }
    };

    /**
     * name is the JSON of the prepay fields; "package" is read separately into packageX because
     * package cannot be a Java field name. The app is registered under
     * BaseApplication.WEB_CHAT_APP_ID before the PayReq is sent, and the result comes back later
     * as a broadcast.
     */
    private void goWXPay(String name) {
        WXPayRequest wxPayRequest = MyJsonUtils.JsonO(name, WXPayRequest.class);
        try {
            JSONObject jsonObject = new JSONObject(name);
            wxPayRequest.setPackageX(jsonObject.optString("package"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        // 将该app注册到微信
        msgApi.registerApp(BaseApplication.WEB_CHAT_APP_ID);
        PayReq request = new PayReq();
        request.appId = BaseApplication.WEB_CHAT_APP_ID;
        request.partnerId = wxPayRequest.getPartnerid();
        request.prepayId = wxPayRequest.getPrepayid();
        request.packageValue = wxPayRequest.getPackageX();
        request.nonceStr = wxPayRequest.getNoncestr();
        request.timeStamp = wxPayRequest.getTimestamp();
        request.sign = wxPayRequest.getSign();
        msgApi.sendReq(request);
    }

    /**
     * Like beginWebChatPay but with no in-progress guard; the field copy in apliapyMap is what the
     * success page later reads.
     */
    private void beginAlipay(String payInfo) {
        try {
            JSONObject jo = new JSONObject(payInfo);
            Iterator<String> iterator = jo.keys();
            apliapyMap.clear();
            while (iterator.hasNext()) {
                String next = iterator.next();

                apliapyMap.put(next, jo.getString(next));
            }
            showLoading();
            TaskUser.alipayOrder(getThis(), HTTP_alipay_order, apliapyMap);
        } catch (JSONException e) {
            e.printStackTrace();
            T.showLong(getActivity(), R.string.service_error);
        }
    }

    private void goAlipay(final String name) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
        // result string back to the handler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(name, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                getHandler().sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Status "9000" opens the success page, "8000" shows a toast that the result is still being
     * confirmed, and every other status shows a failure notice.
     */
    public void handleAlipay(Message msg) {
        PayResult payResult = new PayResult((String) msg.obj);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            goAlipaySuccessPage("支付宝支付");
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                notice("支付失败");
            }
        }
    }

    /**
     * Builds the result page URL from the stored payment fields and the current time, e.g. type 1
     * and price 9.90 give "?type=1&price=9.90&payname=<payType>&timer=<yyyy-MM-dd HH:mm>", then
     * loads it in the web view.
     */
    private void goAlipaySuccessPage(String payType) {
        String url = "http://www.app-host.example/app/succeed/pay_suc.jsp";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String timer = sf.format(new Date(System.currentTimeMillis()));
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?type").append("=").append(apliapyMap.get("type"));
        sb.append("&price").append("=").append(apliapyMap.get("price"));
        sb.append("&payname=").append(payType);
        sb.append("&timer=").append(timer);
        webView.loadUrl(sb.toString());
    }
}
