/*
 * Sets up the app's SDKs at process start. The RongIM chat SDK and its providers are set up in
 * every process. ShareSDK, the local image directory, a shared Handler and Xiaomi push
 * registration are set up only when the process name equals the package name. For the chat SDK,
 * the logged-in user's info is answered directly. Other users and all groups are fetched by HTTP
 * POST and pushed into RongIM's cache when the reply arrives. Avatar taps and unread-count changes
 * are passed on as local broadcasts. Process identity is found by matching this pid in
 * ActivityManager's running-process list.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.alderia.zyjlib.base.LibBaseApplication;
import com.alderia.zyjlib.model.ResponseModel;
import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;
import com.jalrabex.zyj.justenjoying.rong.PackageMessageItemProvider;
import com.jalrabex.zyj.justenjoying.rong.PackageProvider;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.SOSOLocationActivity;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseApplication extends LibBaseApplication {
    /**
     * Public and not final, so any class can read or replace it.
     */
    public static String WEB_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Log tag for the push SDK's output routed through initXiaomi.
     */
    public static final String TAG = "com.sample:" + "XM push";
    // 小米推送的APP_ID和APP_KEY
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /**
     * Assigned only in the main process, so getHandler returns null in any other process and
     * before onCreate reaches that step.
     */
    private static DemoHandler sHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before the process check, so the chat SDK is initialized in every process of the
        // app.
        initRongIm();
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // getAppName returns null when this pid is absent from the running list, and that case is
        // treated as not the main process.
        if (processAppName != null && processAppName.equalsIgnoreCase(this.getPackageName())) {
            initFile();
            //初始化
            ShareSDK.initSDK(this);
            //初始化图片本地加载位置
            initFile();
            // The handler is built with the context field inherited from the base application.
            sHandler = new DemoHandler(context);

            initXiaomi();
        }
    }

    private void initRongIm() {
        RongIM.init(this);
        // The second argument true lets RongIM cache the info this provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return getUserInfoFromService(s);
            }
        }, true);
        RongIM.setLocationProvider(new RongIM.LocationProvider() {

            @Override
            public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
                // The callback is stored in the shared DemoContext so the location screen can
                // reach it. That screen is started with NEW_TASK because the given context may not
                // be an activity.
                DemoContext.getInstance().setLastLocationCallback(locationCallback);
                Intent intent = new Intent(context,SOSOLocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String s) {
                // The fetch runs asynchronously and null is returned at once. The group shows up
                // once the callback refreshes RongIM's group cache.
                getGroupInfoFromService(s);
                return null;
            }
        }, true);

        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Returning true marks the avatar click as handled by the app. The other callbacks
                // return false, leaving the SDK's default behaviour.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_rong_im_click_user_avatar").putExtra("object", userInfo));
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });

        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                // The new unread count, from private and group conversations only, is broadcast
                // under the extra "num".
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_show_unread_msg").putExtra("num", count));
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);


        /**
         * 扩展功能自定义
         */
        //ImageInputProvider  LocationInputProvider  PackageProvider

        InputProvider.ExtendProvider[] privateProviders = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new LocationInputProvider(RongContext.getInstance()),//地理位置
                new PackageProvider(RongContext.getInstance())
        };


        // Group chats get the same three extension providers as private chats, as separate
        // instances.
        InputProvider.ExtendProvider[] groupProviders = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new LocationInputProvider(RongContext.getInstance()),//地理位置
                new PackageProvider(RongContext.getInstance())

        };
        // Registers the custom message class and the template that displays it. Then the extension
        // panels for private and group chats are replaced with the arrays above.
        RongIM.registerMessageType(PackageMessage.class);
        RongIM.registerMessageTemplate(new PackageMessageItemProvider());
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, privateProviders);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, groupProviders);


    }


    private void getGroupInfoFromService(final String groupId) {
        L.i("get group info");
        MyHttpUtils.doPost("http://www.demoshop.example/friendApply/friendApply!getGroupInfo", new ParamsBuilder().put("groupId", groupId).build(), new MyHttpUtils.HttpCallback() {
            @Override
            public void over(ResponseModel model) {
                // The reply is parsed into the app's own Group model. It is then converted to the
                // SDK's Group, with the image string parsed as a Uri.
                com.jalrabex.zyj.justenjoying.model.Group group = MyJsonUtils.JsonO(model.getResponse().toString(), com.jalrabex.zyj.justenjoying.model.Group.class);
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, group.getGroupName(), Uri.parse(group.getGroupImg())));
            }
        });
    }


    private UserInfo getUserInfoFromService(final String userId) {
        // For the logged-in user this returns info built from the stored user at once. For any
        // other id it starts a request and returns null, and the callback later refreshes RongIM's
        // user cache. With no stored user, every id goes to the server.
        User user = Contants.getUser(context);
        // The numeric id is turned into a string by concatenation, so id 42 matches userId "42".
        if (user == null || !userId.equals(user.getId() + "")) {
            Map<String, String> params = new HashMap<>();
            params.put("id", userId);
            MyHttpUtils.doPost("http://www.demoshop.example/friendApply/friendApply!getUser", params, new MyHttpUtils.HttpCallback() {
                @Override
                public void over(ResponseModel model) {
                    User u = MyJsonUtils.JsonO(model.getResponse().toString(), User.class);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, u.getNickname(), Uri.parse(u.getCompleteProtrait())));
                    L.i("rong refresh user:" + u.getNickname());
                }
            });


        } else {
            return new UserInfo(user.getId() + "", user.getNickname(), Uri.parse(user.getCompleteProtrait()));
        }
        return null;
    }

    public static DemoHandler getHandler() {
        return sHandler;
    }




    /**
     * Shared handler created in the main process and exposed through getHandler. It dispatches on
     * msg.what, and only code 101 has its own case.
     */
    public static class DemoHandler extends Handler {

        private Context context;

        public DemoHandler(Context context) {

            this.context = context;
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            // The cast runs before the switch, so every message's obj must be a String or null.
            String str = (String) msg.obj;

            switch (msg.what) {

                case 101:


                    String resultion = (String) msg.obj;


                    break;

                default:
                    break;

            }
        }
    }

    private void initXiaomi() {
        // Push registration and log routing happen only when shouldInit confirms this pid belongs
        // to the main process.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);

            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    Log.d(TAG, content);
                }
            };
            // Sends the push SDK's log output to Logcat at debug level under TAG.
            Logger.setLogger(this, newLogger);
        }
    }


    /**
     * Returns true only if the running list holds this pid under a name equal to the package name.
     * A process named package + ":remote" gets false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {


                return true;
            }
        }

        return false;
    }

    /**
     * Walks the running-process list and returns the name of the first entry with the given pid,
     * or null if none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

}
