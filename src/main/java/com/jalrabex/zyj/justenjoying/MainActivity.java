/*
 * Runs the main screen: a ViewPager of four pages kept in step with a bottom RadioGroup. Checking
 * a button selects a page, and settling on a page checks the matching button. Three pages are web
 * fragments opened at fixed addresses and one is the chat list. Network tasks report back through
 * the handler, keyed by the HTTP_ request codes. Broadcasts refresh the user, hide or show the tab
 * bar, or update an unread badge. A logout intent clears the session and finishes the activity.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.alderia.zyjlib.utils.AppUtils;
import com.alderia.zyjlib.utils.L;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.model.VersionModel;
import com.jalrabex.zyj.justenjoying.ui.Fragment.ChatListFragment;
import com.jalrabex.zyj.justenjoying.ui.Fragment.WebMainFragment;
import com.jalrabex.zyj.justenjoying.ui.activity.LoginActivity;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;
import com.jalrabex.zyj.justenjoying.ui.base.extend.ViewPagerStateAdapter;
import com.jalrabex.zyj.justenjoying.ui.utils.DialogTip;
import com.jalrabex.zyj.justenjoying.ui.utils.GetUri;
import com.jalrabex.zyj.justenjoying.ui.view.RedPointPopWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @Bind(R.id.radioGroup) RadioGroup radioGroup;
    @Bind(R.id.viewPager) ViewPager viewPager;
    List<Fragment> fragmentList;
    List<String> fragmentTags;
    ViewPagerStateAdapter mPagerStateAdapter;
    ChatListFragment mChatFragment;
    WebMainFragment mJustEnjoyFragment, mMeFragment, mShopFragment;
    @Bind(R.id.mainSession) RadioButton mainSession;
    /**
     * Written by the receiver and read later by showRun on the UI thread. The receiver stores the
     * count here because the posted Runnable takes no arguments.
     */
    Integer unReadCount;
    RedPointPopWindow redPointPopWindow;
    /**
     * The four community addresses all map to the same first tab. Only the first is loaded when
     * the pager is built; the others are matched by isMainUrl and getPosOfUrl.
     */
    public static final String URL_just_enjoy = "http://www.portal.example/app/xb/community.jsp#/circle";
    public static final String URL_just_enjoy_2 = "http://www.portal.example/app/xb/community.jsp#/dynamic";
    public static final String URL_just_enjoy_3 = "http://www.portal.example/app/xb/community.jsp#/hookUp";
    public static final String URL_just_enjoy_4 = "http://www.portal.example/app/xb/community.jsp#/evaluation";
    public static final String URL_me = "http://www.portal.example/app/person/person.jsp";
    public static final String URL_shop = "http://www.portal.example/app/shop/shop.html";

    public static void start(Context context){
        start(context, null);
    }

    /**
     * Any extras from the given intent are copied onto the launch intent. Passing null starts the
     * screen without extras.
     */
    public static void start(Context context, Intent extra){
        Intent intent = new Intent(context, MainActivity.class);

        if(extra != null)
            intent.putExtras(extra);

        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to this running instance. Only an "action" extra equal to
        // "ACTION_logout" has an effect.
        String action = intent.getStringExtra("action");
        if("ACTION_logout".equals(action)){
            loginOut();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The first tab is checked before the listener is attached. This initial check therefore
        // does not call changeViewPager while the pager still has no adapter; initViewPager runs
        // next.
        radioGroup.check(R.id.mainJustEnjoy);
        radioGroup.setOnCheckedChangeListener(this);
        initViewPager();
        setSwipeBackEnable(false);
        MiPushClient.getRegId(mContext);
        // Sends the push registration id with the current user id. The reply comes back as
        // HTTP_up_miToken, which the handler has no case for.
        TaskUser.upMiToken(getThis(), HTTP_up_miToken, Contants.getUser(mContext).getId()+"", MiPushClient.getRegId(mContext));
        // The reply arrives in the handler under HTTP_get_version and may trigger the update
        // dialog.
        TaskUser.getVersion(getThis(), HTTP_get_version);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each code is passed to a TaskUser call and comes back as msg.what, so the handler can tell
     * the replies apart.
     */
    private final int HTTP_get_user = 2;
    private final int HTTP_up_miToken = 3;
    private final int HTTP_get_version = 4;

    @Override
    protected Handler initHandler() {
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case HTTP_get_user:
                        // Only the nickname and portrait are merged into the stored user, and the
                        // result is saved back. The chat library's cache is then refreshed so chat
                        // screens show the new name and avatar.
                        if(msg.obj instanceof User){
                            User user = (User) msg.obj;
                            User curUser = Contants.getUser(mContext);
                            curUser.setNickname(user.getNickname());
                            curUser.setProtrait(user.getProtrait());
                            Contants.saveUser(mContext, curUser);
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(curUser.getId() + "", curUser.getNickname(), Uri.parse(curUser.getCompleteProtrait())));
                        }
                        break;
                    case HTTP_get_version:
                        if(msg.obj instanceof VersionModel){
                            VersionModel mVersionModel = (VersionModel) msg.obj;
                            int thisVersionCode = AppUtils.getVersionCode(mContext);
                            // An empty server code leaves -1, so no installed version counts as
                            // older. Example: installed 12, server "13" gives 12 < 13 and the
                            // dialog shows; server "" gives 12 < -1, which is false.
                            int newVersionCode = -1;
                            if(!TextUtils.isEmpty(mVersionModel.getVersionCode())){
                                newVersionCode = Integer.parseInt(mVersionModel.getVersionCode());
                            }
                            if(thisVersionCode < newVersionCode){
                                DialogTip.customlTip(mContext, 2, true, "发现新版本，是否跳转下载新版本？", new DialogTip.TipCallback() {
                                    @Override
                                    public void tipCallback(boolean onClick) {
                                        if(onClick){
                                            Intent i = GetUri.getIntent(MainActivity.this);
                                            // The intent is started only when GetUri.judge returns
                                            // false.
                                            boolean noStoreApp = GetUri.judge(MainActivity.this, i);
                                            if(!noStoreApp){
                                                MainActivity.this.startActivity(i);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The cases here must match the actions registered in initIntentFilter, or the
                // receiver never sees them.
                switch (intent.getAction()){
                    case "ACTION_update_user_avatar_or_name":
                        updateUser();
                        break;
                    case "ACTION_go_web_sub_page":
                        // Web sub pages hide the tab bar and returning to a main page shows it
                        // again.
                        radioGroup.setVisibility(View.GONE);
                        break;
                    case "ACTION_go_web_main_page":
                        radioGroup.setVisibility(View.VISIBLE);
                        break;
                    case "ACTION_show_unread_msg":
                        // A missing "num" extra gives 0, which dismisses the badge. Posting runs
                        // showRun later on the UI thread, not inside onReceive.
                        unReadCount = intent.getIntExtra("num", 0);
                        radioGroup.post(showRun);
                        break;
                }
            }
        };
    }

    @Override
    protected IntentFilter initIntentFilter() {
        // This filter must list every action the receiver's switch handles.
        IntentFilter filter = new IntentFilter("ACTION_update_user_avatar_or_name");
        filter.addAction("ACTION_go_web_sub_page");
        filter.addAction("ACTION_go_web_main_page");
        filter.addAction("ACTION_show_unread_msg");
        return filter;
    }

    private void updateUser(){
        // The fetched user arrives in the handler under HTTP_get_user.
        TaskUser.getUser(getThis(), HTTP_get_user, Contants.getUser(mContext).getId() + "");
    }

    @Override
    public void onBackPressed() {
        // On a web tab, Back first walks that WebView's history. On the chat tab, or when there is
        // no history left, it asks before quitting. The cast relies on every page other than the
        // chat page being a WebMainFragment.
        int pos = viewPager.getCurrentItem();
        if(pos != fragmentList.indexOf(mChatFragment)){
            WebMainFragment fragment = (WebMainFragment) fragmentList.get(pos);
            if(fragment.getWebView().canGoBack()){
                fragment.getWebView().goBack();
            }else{
                noticeQuit();
            }
        }else{
            noticeQuit();
        }
    }

    private void noticeQuit(){
        // The activity finishes only from the dialog's click listener, not when the dialog is
        // cancelled.
        notice("确认退出吗?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab and page sync in both directions. The loop stops because RadioGroup.check with the
        // id that is already checked returns without notifying again.
        changeViewPager(checkedId);
    }

    private void initViewPager(){
        mChatFragment = new ChatListFragment();
        mShopFragment = WebMainFragment.newItance(URL_shop);
        mJustEnjoyFragment = WebMainFragment.newItance(URL_just_enjoy);
        mMeFragment = WebMainFragment.newItance(URL_me);
        fragmentList = new ArrayList<>();
        // The add order fixes the page positions 0 to 3. It must match the ids in changeViewPager
        // and the order of the radio buttons, since changeBottomBar picks a button by child index.
        fragmentList.add(mJustEnjoyFragment);
        fragmentList.add(mShopFragment);
        fragmentList.add(mChatFragment);
        fragmentList.add(mMeFragment);
        // The tags are added in the same order as the fragments and are passed together to the
        // adapter.
        fragmentTags = new ArrayList<>();
        fragmentTags.add(getString(R.string.just_enjoy));
        fragmentTags.add(getString(R.string.shop));
        fragmentTags.add(getString(R.string.chat));
        fragmentTags.add(getString(R.string.my));
        mPagerStateAdapter = new ViewPagerStateAdapter(getSupportFragmentManager(), fragmentList, fragmentTags);
        viewPager.setAdapter(mPagerStateAdapter);
        // The limit equals the page count, so all four pages stay alive and each web view keeps
        // its state when tabs switch.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeBottomBar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void changeBottomBar(int position){
        // The RadioGroup's direct children must be the radio buttons, in page order.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
        radioGroup.check(radioButton.getId());
    }

    private void changeViewPager(int checkedId){
        // An id not listed below leaves pos at 0, the first tab.
        int pos = 0;
        switch (checkedId){
            case R.id.mainJustEnjoy:
                pos = 0;
                break;
            case R.id.mainShop:
                pos = 1;
                break;
            case R.id.mainSession:
                pos = 2;
                break;
            case R.id.mainMe:
                pos = 3;
                break;
        }
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(pos, false);
    }

    /**
     * A result for this request code may carry a "url" extra naming a main page to switch to.
     */
    public static final int REQUEST_WEB_SUB = 0x65;
    Runnable showRun = new Runnable() {
        @Override
        public void run() {
            showChatMsgNum(mainSession, unReadCount);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_WEB_SUB:
                    String url = data.getStringExtra("url");
                    if(TextUtils.isEmpty(url)){
                        // Returning here skips the fragment forwarding below, so no fragment sees
                        // a result whose url is empty.
                        return;
                    }
                    // Example: a url containing URL_shop gives position 1 and opens the shop tab.
                    // A url from the community family gives position 0, and that fragment also
                    // loads the exact url, so a hash sub-page such as the dynamic one is shown.
                    int pos = getPosOfUrl(url);
                    if(pos >= 0){
                        viewPager.setCurrentItem(pos);
                        if(fragmentList.indexOf(mJustEnjoyFragment) == pos){
                            mJustEnjoyFragment.changeCurUrl(url);
                        }
                    }
                    break;
            }
        }
        // Every result that gets this far, including non-OK ones, is forwarded to each attached
        // fragment. Fragments not yet added are skipped.
        for (Fragment fragment : fragmentList) {
            if(fragment.isAdded()){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static boolean isMainUrl(String url){
        // This is a substring match, so addresses with extra query text or a longer path still
        // count as main pages.
        return url.contains(URL_shop) || url.contains(URL_just_enjoy) || url.contains(URL_me) || url.contains(URL_just_enjoy_2) || url.contains(URL_just_enjoy_3) || url.contains(URL_just_enjoy_4);
    }

    public boolean equalCurUrl(String url){
        // Compares exactly against the current page's tempUrl. The current page is cast to
        // WebMainFragment.
        WebMainFragment fragment = (WebMainFragment) fragmentList.get(viewPager.getCurrentItem());
        return url.equals(fragment.tempUrl);
    }

    public int getPosOfUrl(String url){
        // The shop address is tested first, then the community family, then the personal page. The
        // method returns -1 when none match.
        int pos = -1;
        if(url.contains(URL_shop)){
            pos = fragmentList.indexOf(mShopFragment);
        }else if(url.contains(URL_just_enjoy) || url.contains(URL_just_enjoy_2) || url.contains(URL_just_enjoy_3) || url.contains(URL_just_enjoy_4)){
            pos = fragmentList.indexOf(mJustEnjoyFragment);
        }else if(url.contains(URL_me)){
            pos = fragmentList.indexOf(mMeFragment);
        }
        return pos;
    }

    /**
     * 显示消息数量
     * @param view
     * @param num
     */
    public void showChatMsgNum(View view, int num) {
        // The popup is created once, on first use, and reused afterwards.
        if (redPointPopWindow == null) {
            redPointPopWindow = new RedPointPopWindow(mContext);
        }

        if(num <= 0){
            if(redPointPopWindow.isShowing()) {
                redPointPopWindow.dismiss();
            }
        }else{
            redPointPopWindow.setTextNum(num);
            // showAsDropDown anchors below the view's bottom-left corner. An x offset of half the
            // width plus 10 and a y offset of minus the height minus 10 lift it above the button.
            // Example: 100 wide and 60 tall gives x 60, y -70.
            redPointPopWindow.showAsDropDown(view, view.getWidth() / 2 + 10, -view.getMeasuredHeight() - 10);
        }
    }

    private void loginOut(){
        // The stored user is cleared and the login screen opened first. The chat session is then
        // closed and the web cookies removed, so web pages also lose the session, before this
        // screen finishes.
        Contants.quitUser(mContext);
        LoginActivity.start(mContext);
        RongIM.getInstance().logout();
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop on, cookies are removed asynchronously and the callback logs the result.
        // Older versions use the synchronous call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    L.i("remove cookies:" + aBoolean);
                }
            });
        } else
            cookieManager.removeAllCookie();
        // Flushes the cookie change to storage before the activity finishes.
        CookieSyncManager.getInstance().sync();
        finish();
    }
}
