/*
 * Checks MainActivity's tab bar, back handling, unread badge and start-up requests, and the
 * actions its web pages trigger by changing their address, under Robolectric against the test
 * server. Web navigation is driven by hand. visit pushes a history entry and then calls
 * doUpdateVisitedHistory on the page's client, while pageStarted and linkClicked call
 * onPageStarted and shouldOverrideUrlLoading, so the app reacts as if the page had navigated.
 * Actions travel as a hash after the page address, with a JSON argument in parentheses. Replies on
 * the shared HTTP client are awaited through its dispatcher, and the main looper is idled after
 * each step so posted work runs before the checks.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alderia.zyjlib.utils.AppUtils;
import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alipay.sdk.app.PayTask;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.model.Group;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.Fragment.BaseWebFragment;
import com.jalrabex.zyj.justenjoying.ui.activity.ContactsActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.LoginActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.WebSubActivity;
import com.jalrabex.zyj.justenjoying.ui.base.WebActivity;
import com.jalrabex.zyj.justenjoying.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs, back, badge and start-up requests, and the actions the web pages ask for
 * through their addresses. Phones 1390000xxxx.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * The personal page's address. Several actions below are sent as a hash after it.
     */
    private static final String PERSON = MainActivity.URL_me;

    /**
     * Kept so tests can send new intents to the same screen or pause and resume it. It is replaced
     * whenever a fresh main screen is built.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity openMain(String phone) {
        // Signing in comes first, so the screen finds a signed-in user as soon as it is created.
        signIn(phone);
        // setup drives the screen through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Waits until every request sent so far has been answered and handled. */
    private static void awaitReplies() {
        // Counts only calls still in flight on the OkHttp dispatcher. The extra idle then runs the
        // callbacks they posted to the main thread.
        idleUntil(() -> MyHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Acts as the browser: the page moves to url (a new history entry). */
    private static void visit(BaseWebFragment fragment, String url) {
        WebView web = fragment.getWebView();
        // The history entry is pushed first, so the client already sees the new page when it is
        // told of the visit.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        idle();
    }

    private static void pageStarted(BaseWebFragment fragment, String url) {
        WebView web = fragment.getWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        idle();
    }

    private static boolean linkClicked(BaseWebFragment fragment, String url) {
        WebView web = fragment.getWebView();
        // Returns true when the app kept the link from loading inside the page.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static Intent nextStarted() {
        // Takes from the application's queue, so each call consumes one start. It returns null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsAndPagerStayInStep() {
        MainActivity main = openMain("13900000001");
        assertTrue(visibleTexts(main).containsAll(java.util.Arrays.asList("尽享", "商城", "聊天", "我的")));
        // The first tab is showing at start.
        assertEquals(0, main.viewPager.getCurrentItem());
        // Tab clicks move the pager.
        main.findViewById(R.id.mainShop).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        main.findViewById(R.id.mainSession).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        // Moving the pager checks the matching tab, so the two stay in step both ways.
        main.viewPager.setCurrentItem(3);
        assertEquals(R.id.mainMe, main.radioGroup.getCheckedRadioButtonId());
        main.viewPager.setCurrentItem(0);
        assertEquals(R.id.mainJustEnjoy, main.radioGroup.getCheckedRadioButtonId());
    }

    @Test
    public void backStepsThroughThePageThenAsksBeforeQuitting() {
        MainActivity main = openMain("13900000002");
        // A plain notice first: the quit notice's button must still quit.
        main.notice("网络异常");
        // The plain notice is dismissed, so the next notice check sees only the quit prompt.
        ShadowDialog.getLatestDialog().dismiss();
        BaseWebFragment community = main.mJustEnjoyFragment;
        visit(community, MainActivity.URL_just_enjoy);
        visit(community, MainActivity.URL_just_enjoy_2);
        // With two history entries, back goes back inside the page and shows no prompt.
        main.onBackPressed();
        assertEquals(1, shadowOf(community.getWebView()).getGoBackInvocations());
        assertNull(notice());
        // Back again asks before quitting.
        main.onBackPressed();
        assertEquals("确认退出吗?", notice());
        assertFalse(main.isFinishing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The negative button is the one that quits.
        idle();
        assertTrue(main.isFinishing());
        // Clears the quit dialog so the next check sees a fresh one.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.mainSession).performClick();
        // On the chat tab, back asks straight away.
        main.onBackPressed();
        assertEquals("确认退出吗?", notice());
        // The page's history was not touched a second time.
        assertEquals(1, shadowOf(community.getWebView()).getGoBackInvocations());
    }

    @Test
    public void subPagesHideTheTabBarAndMainPagesShowIt() {
        MainActivity main = openMain("13900000003");
        // A detail address on the community page hides the tab bar.
        visit(main.mJustEnjoyFragment, "http://www.portal.example/app/xb/community.jsp#/detail/7");
        assertEquals(View.GONE, main.radioGroup.getVisibility());
        // A main address brings the tab bar back.
        visit(main.mJustEnjoyFragment, MainActivity.URL_just_enjoy_3);
        assertEquals(View.VISIBLE, main.radioGroup.getVisibility());
    }

    @Test
    public void openingSendsThePushIdAndOffersOnlyANewerVersion() {
        int mine = AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // The server reports the installed version code, so no update is offered.
        server.setVersion("" + mine, "1.0", "", "");
        try {
            MainActivity main = openMain("13900000004");
            awaitReplies();
            // The push registration id exists and has been sent to the server under the signed-in
            // user's id.
            assertNotNull(MiPushClient.getRegId(main));
            assertEquals(MiPushClient.getRegId(main), server.getMiToken("" + Contants.getUser(main).getId()));
            // No dialog appears when the versions match.
            assertNull(ShadowDialog.getLatestDialog());

            // A version code one higher makes the next opening offer an update.
            server.setVersion("" + (mine + 1), "2.0", "http://www.app-host.example/app.apk", "新功能");
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            awaitReplies();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，是否跳转下载新版本？", ((TextView) prompt.findViewById(R.id.tv_dialog_content)).getText().toString());
            // No store installed: confirming opens nothing; with one, its page for this app on the next opening.
            prompt.findViewById(R.id.tv_recommended_yes).performClick();
            // With no store installed, confirming starts nothing.
            assertNull(nextStarted());
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
            ResolveInfo store = new ResolveInfo();
            store.activityInfo = new ActivityInfo();
            store.activityInfo.packageName = "store.example";
            store.activityInfo.name = "store.example.Details";
            // Registering a handler makes the market link resolvable.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
            // A third screen is built so the prompt shows again, this time with a store present.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            awaitReplies();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_recommended_yes).performClick();
            // Confirming now opens the store page for this package.
            assertEquals(market.getData(), nextStarted().getData());
        } finally {
            // Resetting the version keeps later tests from being offered an update.
            server.setVersion(null, null, null, null);
        }
    }

    @Test
    public void unreadCountShowsAsABadgeOverTheChatTab() {
        MainActivity main = openMain("13900000006");
        // One private message and one group message make two unread.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "90001", "90001", TextMessage.obtain("在吗"));
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, "90002", "90001", TextMessage.obtain("大家好"));
        idle();
        assertTrue(main.redPointPopWindow.isShowing());
        // The badge shows the total across all conversations.
        assertEquals("2", ((TextView) main.redPointPopWindow.getContentView().findViewById(R.id.textNum)).getText().toString());
        io.rong.imkit.RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "90001");
        idle();
        // Clearing one conversation lowers the count by one.
        assertEquals("1", ((TextView) main.redPointPopWindow.getContentView().findViewById(R.id.textNum)).getText().toString());
        io.rong.imkit.RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, "90002");
        idle();
        // At zero the badge window is hidden rather than showing 0.
        assertFalse(main.redPointPopWindow.isShowing());
    }

    @Test
    public void jsAlertShowsTheDialogAndAnUploadRefreshesTheUser() {
        MainActivity main = openMain("13900000007");
        User stored = Contants.getUser(main);
        stored.setNickname("旧昵称");
        // The nickname is changed only locally, so a later reload from the server would show.
        Contants.saveUser(main, stored);
        WebView web = main.mMeFragment.getWebView();
        // The JsResult's receiver does nothing.
        JsResult result = new JsResult(r -> { });
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // onJsAlert returns true, showing the alert as the app's own notice.
        assertTrue(chrome.onJsAlert(web, PERSON, "保存成功", result));
        idle();
        assertEquals("保存成功", notice());
        awaitReplies();
        // An ordinary alert leaves the stored user as it was.
        assertEquals("旧昵称", Contants.getUser(main).getNickname());
        // The upload alert's text makes the app reload the user from the server.
        assertTrue(chrome.onJsAlert(web, PERSON, "头像上传成功", result));
        idle();
        assertEquals("头像上传成功", notice());
        awaitReplies();
        // Clearing the cached user forces getUser to read the reloaded copy, whose nickname is the
        // phone number.
        Contants.user = null;
        assertEquals("13900000007", Contants.getUser(main).getNickname());
        // The reloaded name has also gone to the IM user cache.
        assertEquals("13900000007", RongContext.getInstance().getUserInfoFromCache("" + stored.getId()).getName());
    }

    @Test
    public void theLoginPageAddressLogsOut() {
        MainActivity main = openMain("13900000008");
        // A cookie is set on the personal page so its removal can be checked.
        CookieManager.getInstance().setCookie(PERSON, "a=b");
        // The login page's address is intercepted, and the main screen is started again.
        assertTrue(linkClicked(main.mMeFragment, "http://www.app-host.example/app/login/login.jsp"));
        Intent again = nextStarted();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The restart intent goes to the same controller, so the existing screen handles it by
        // logging out.
        controller.newIntent(again);
        idle();
        // The stored user, the IM connection and the page cookie are all gone.
        assertNull(Contants.getUser(main));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertNull(CookieManager.getInstance().getCookie(PERSON));
        // The login screen is started and the main screen finishes.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageAddressesOpenChatsGroupsAndContacts() {
        MainActivity main = openMain("13900000009");
        BaseWebFragment me = main.mMeFragment;
        // An empty group id makes the lookup fail with a toast, and nothing is opened.
        visit(me, PERSON + "#groupChat({\"groupId\":\"\"})");
        awaitReplies();
        assertEquals("获取群信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // seedmsg opens a private chat whose target is the "you" id and whose title is "youname".
        visit(me, PERSON + "#seedmsg({\"my\":\"1\",\"you\":\"90003\",\"youname\":\"小王\"})");
        Uri chat = nextStarted().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("90003", chat.getQueryParameter("targetId"));
        assertEquals("小王", chat.getQueryParameter("title"));

        // addressbook opens the contacts screen.
        visit(me, PERSON + "#addressbook");
        assertEquals(ContactsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A theme id makes the server find or make a group and add the user. Its chat then opens
        // with the group's name as title.
        visit(me, PERSON + "#groupChat({\"groupId\":\"theme-mainweb\"})");
        awaitReplies();
        Uri group = nextStarted().getData();
        assertEquals("/conversation/group", group.getPath());
        String groupId = group.getQueryParameter("targetId");
        Group info = MyJsonUtils.JsonO(post("friendApply/friendApply!getGroupInfo", "groupId", groupId), Group.class);
        assertEquals(info.getGroupName(), group.getQueryParameter("title"));
        // The signed-in user is now on the group's member list.
        assertTrue(post("friendApply/friendApply!getConsumerList", "groupId", groupId)
                .contains("" + Contants.getUser(main).getId()));
    }

    @Test
    public void shareTellsTheServerWhenDone() {
        MainActivity main = openMain("13900000010");
        // With a WeChat account set, the share succeeds.
        Platform.setAccount(Wechat.NAME, "wx-mainweb", "微信用户", "", "1");
        try {
            String url = "http://www.app-host.example/goods.jsp?goodsid=77&consumerId=5&types=2";
            // The title and content are percent-encoded, and the url carries goodsid, consumerId
            // and types.
            String share = MainActivity.URL_shop + "#share({\"title\":\"%E5%A5%BD%E7%89%A9\",\"content\":\"%E7%9C%8B%E7%9C%8B\",\"url\":\"" + url + "\",\"pics\":\"\"})";
            visit(main.mShopFragment, share);
            // The share action shows a chooser titled with the share prompt.
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("分享到", shadowOf(chooser).getTitle().toString());
            // Picking the first entry shares, and the server is called back once it is done.
            shadowOf(chooser).clickOnItem(0);
            awaitReplies();
            Map<String, String> callBack = server.getShareCallBacks().get(server.getShareCallBacks().size() - 1);
            // goodsid is sent as productId, while consumerId and types keep their names.
            assertEquals("77", callBack.get("productId"));
            assertEquals("5", callBack.get("consumerId"));
            assertEquals("2", callBack.get("types"));
            // One share per visit of the screen: the address again shows nothing until it resumes.
            visit(main.mShopFragment, share);
            // A second visit shows no new chooser, so the count stays at one.
            assertEquals(1, choosers());
            // Pausing and resuming the screen allows one more share.
            controller.pause().resume();
            visit(main.mShopFragment, share);
            assertEquals(2, choosers());
        } finally {
            // The account is removed so later tests start without one.
            Platform.setAccount(Wechat.NAME, null, null, null, null);
        }
    }

    private static long choosers() {
        // Counts every share chooser shown so far, told apart from other dialogs by its title.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "分享到".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
    }

    @Test
    public void wechatShareToastsEachOutcome() {
        MainActivity main = openMain("13900000011");
        String share = MainActivity.URL_shop + "#wechatfriends({\"title\":\"%E5%A5%BD\",\"content\":\"%E5%A5%BD\",\"url\":\"http://www.app-host.example/a\",\"pics\":\"\"})";
        try {
            visit(main.mShopFragment, share);
            // Without an account the share fails.
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
            Platform.setAccount(Wechat.NAME, "wx-mainweb", "微信用户", "", "1");
            visit(main.mShopFragment, share);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            // setCancelNext makes the next share report cancelled.
            Platform.setCancelNext(true);
            visit(main.mShopFragment, share);
            assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        } finally {
            Platform.setAccount(Wechat.NAME, null, null, null, null);
            // Both settings are reset so later tests get the default outcome.
            Platform.setCancelNext(false);
        }
    }

    @Test
    public void fileChooserAsksForStorageThenGivesThePickedPath() {
        MainActivity main = openMain("13900000012");
        WebView web = main.mMeFragment.getWebView();
        final Uri[][] picked = new Uri[1][];
        // The page's file input starts a chooser for a result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, new Params());
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // Without storage permission the picked file is held back and permission is asked for.
        assertNull(picked[0]);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the held file is given to the page.
        assertEquals(Uri.fromFile(file), picked[0][0]);

        // Refused: the page is answered with no file, so its input works again, and the user is told why.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ask.requestedPermissions);
        final boolean[] answered = {false};
        // The callback records whether the page was answered with null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answered[0] = value == null, new Params());
        chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ask = shadowOf(main).getLastRequestedPermission();
        // This time the request is refused.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("读取文件的权限给拒绝，请在程序设置中授予读取权限", ShadowToast.getTextOfLatestToast());
        // The page still gets an answer, null, and a toast says why.
        assertTrue(answered[0]);
    }

    /** What the page's file input asks for. */
    private static class Params extends WebChromeClient.FileChooserParams {
        /**
         * The chooser starts even though createIntent returns null.
         */
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    private static WebSubActivity openSub(String url) {
        // The sub screen loads the address given in the url extra.
        return launch(WebSubActivity.class, new Intent().putExtra("url", url));
    }

    private static BaseWebFragment page(WebSubActivity sub) {
        // The page fragment sits in layoutWebSub.
        return (BaseWebFragment) sub.getSupportFragmentManager().findFragmentById(R.id.layoutWebSub);
    }

    @Test
    public void unpaidAnswersShowTheFailureNotice() {
        signIn("13900000013");
        WebSubActivity sub = openSub("http://www.app-host.example/app/activity/detail.jsp");
        // The order count is taken first, so the new order is found by index.
        int orders = server.getOrders().size();
        // Type 2 pays through Alipay. With no test status set, the answer is unpaid and a failure
        // notice shows.
        visit(page(sub), "http://www.app-host.example/app/activity/detail.jsp#activity_pay({\"type\":\"2\",\"price\":\"30\",\"activityId\":\"8\"})");
        idleUntil(() -> "支付失败".equals(notice()));
        Map<String, String> order = server.getOrders().get(orders);
        // The order is recorded with payType alipay and the page's price.
        assertEquals("alipay", order.get("payType"));
        assertEquals("30", order.get("price"));
        ShadowDialog.getLatestDialog().dismiss();

        // Type 3 pays through WeChat, announced by a toast before its entry screen opens.
        visit(page(sub), "http://www.app-host.example/app/person/top_up.jsp#topUp({\"type\":\"3\",\"price\":\"50\"})");
        assertEquals("正在打开微信支付…", ShadowToast.getTextOfLatestToast());
        next(WXPayEntryActivity.class);
        // The WeChat entry screen reports failure by default.
        idleUntil(() -> "支付失败".equals(notice()));
        assertEquals("wx", server.getOrders().get(orders + 1).get("payType"));

        // Status 8000 makes the Alipay answer pending, which is shown as a toast, not a failure
        // notice.
        PayTask.setTestResultStatus("8000");
        try {
            visit(page(sub), "http://www.app-host.example/app/activity/detail.jsp#activity_pay({\"type\":\"2\",\"price\":\"30\"})");
            idleUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The test status is reset so later tests get the default answer.
            PayTask.setTestResultStatus(null);
        }
    }

    @Test
    public void paidAnswersLoadTheSuccessPage() {
        signIn("13900000014");
        WebSubActivity sub = openSub("http://www.app-host.example/app/person/integral.jsp");
        WebView web = page(sub).getWebView();
        // Both payment SDKs are set to answer with success.
        PayTask.setTestResultStatus("9000");
        WXAPIFactory.setTestErrCode(0);
        try {
            visit(page(sub), "http://www.app-host.example/app/person/integral.jsp#topUpIntegralData({\"type\":\"2\",\"price\":\"12\"})");
            // A paid answer loads the success page with the order's details.
            idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("pay_suc.jsp"));
            Uri done = Uri.parse(shadowOf(web).getLastLoadedUrl());
            assertEquals("2", done.getQueryParameter("type"));
            assertEquals("12", done.getQueryParameter("price"));
            assertEquals("支付宝支付", done.getQueryParameter("payname"));
            // The time is given to the minute.
            assertTrue(done.getQueryParameter("timer").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

            visit(page(sub), "http://www.app-host.example/app/person/integral.jsp#topUp({\"type\":\"3\",\"price\":\"20\"})");
            next(WXPayEntryActivity.class);
            // WeChat success loads the same page with the WeChat payment name and the new price.
            idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("payname=微信支付"));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("price=20"));
        } finally {
            PayTask.setTestResultStatus(null);
            // Both SDKs go back to their default answers.
            WXAPIFactory.setTestErrCode(-1);
        }
    }

    @Test
    public void subPagesOpenAsideAndMainAddressesComeBackToTheirTab() {
        MainActivity main = openMain("13900000015");
        pageStarted(main.mJustEnjoyFragment, MainActivity.URL_just_enjoy);
        // After the page starts, the current address is the first community address and not the
        // second.
        assertTrue(main.equalCurUrl(MainActivity.URL_just_enjoy) && !main.equalCurUrl(MainActivity.URL_just_enjoy_2));
        // Main addresses stay in the page.
        assertFalse(linkClicked(main.mJustEnjoyFragment, MainActivity.URL_just_enjoy_2));
        String editor = "http://www.app-host.example/app/xb/edit_theme.jsp";
        // Other addresses are kept from loading inline.
        assertTrue(linkClicked(main.mJustEnjoyFragment, editor));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The sub screen is started for a result with REQUEST_WEB_SUB.
        assertEquals(MainActivity.REQUEST_WEB_SUB, opened.requestCode);
        WebSubActivity sub = launch(WebSubActivity.class, opened.intent);
        pageStarted(page(sub), editor);
        // The back label is hidden on the first page and shown once another page starts.
        assertFalse(visibleTexts(sub).contains("‹ 返回"));
        pageStarted(page(sub), "http://www.app-host.example/app/xb/theme.jsp");
        assertTrue(visibleTexts(sub).contains("‹ 返回"));

        // A main address inside the sub screen finishes it instead of loading there.
        assertTrue(linkClicked(page(sub), MainActivity.URL_just_enjoy_4));
        assertTrue(sub.isFinishing());
        // Handing the result back makes the main screen switch to the first tab and load that
        // address there.
        shadowOf(main).receiveResult(opened.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(MainActivity.URL_just_enjoy_4, shadowOf(main.mJustEnjoyFragment.getWebView()).getLastLoadedUrl());

        assertTrue(linkClicked(main.mJustEnjoyFragment, editor));
        opened = shadowOf(main).getNextStartedActivityForResult();
        sub = launch(WebSubActivity.class, opened.intent);
        // The personal address finishes the sub screen too.
        assertTrue(linkClicked(page(sub), PERSON));
        shadowOf(main).receiveResult(opened.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
        // The main screen switches to the last tab and checks its button.
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(R.id.mainMe, main.radioGroup.getCheckedRadioButtonId());
    }

    @Test
    public void webActivityShowsItsUrl() {
        String url = "http://www.app-host.example/app/about.jsp";
        WebActivity web = launch(WebActivity.class, new Intent().putExtra("url", url));
        // The url extra is loaded straight into the webView.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
