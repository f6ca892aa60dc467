/*
 * Hosts a private or group chat opened from a URI whose query gives the target id and title and
 * whose last path segment names the conversation type. Chat events arrive as broadcasts: group
 * updates, leaving the group, a red bag tap, the plugin button and an avatar tap. A red bag tap
 * first makes sure the sender's User is cached in groupUserMap, fetching it when needed, then
 * loads the bag's details. The handler then decides whether to offer the pick dialog or open the
 * bag's detail screen. Confirming the dialog calls onSurePickRedBag, and its receive reply opens
 * the detail screen.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alderia.zyjlib.utils.MyJsonUtils;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.RedBagUser;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;
import com.jalrabex.zyj.justenjoying.ui.view.PickRedBagDialog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationActivity extends BaseActivity implements PickRedBagDialog.OnSureCallback {

    /**
     * Id of the other user in a private chat, or of the group; it is passed to each screen started
     * from here.
     */
    private String mTargetId;
    private String mTargetIds;
    private String mTitle;
    private Conversation.ConversationType mConversationType;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mTitle = intent.getData().getQueryParameter("title");
        // The last path segment names the conversation type and is upper-cased to match the enum,
        // so "group" becomes GROUP, whatever the device's language. An unknown name throws
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
        mTextTitle.setText(mTitle);
        // Only group chats show the settings button and send viewTitleRight clicks to onClick.
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            mTextTitleRight.setVisibility(View.VISIBLE);
            mTextTitleRight.setText(R.string.setting);
            mViewTitleRight.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewTitleRight:
                GroupDetailActivity.start(mContext, mTargetId);
                break;
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hiddenLoading();
                // A null reply is reported as a service error before the request code is checked,
                // so each case below can rely on msg.obj being set.
                if (msg.obj == null) {
                    notice(R.string.service_error);
                } else {
                    switch (msg.what) {
                        case Http_get_red_bag_info:
                            handleRedBagType(msg);
                            break;
                        case Http_receive_red_bag:
                            handleReceiveRedBag(msg);
                            break;
                        // Caches the fetched user under the tapped message's sender id, then
                        // continues to the red bag lookup that the tap was waiting on.
                        case Http_load_target_user:
                            User user = (User) msg.obj;
                            groupUserMap.put(tempPackageMessage.getConsuemrId(), user);
                            loadRedBagInfo();
                            break;
                    }
                }
            }


        };
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Loading is hidden on every broadcast, including those that start no request.
                hiddenLoading();
                switch (intent.getAction()) {
                    case "ACTION_update_group_info":
                        String groupTitle = intent.getStringExtra("name");
                        if (!TextUtils.isEmpty(groupTitle)) {
                            mTextTitle.setText(groupTitle);
                        }
                        break;
                    case "ACTION_quit_group":
                        finish();
                        break;
                    case "ACTION_p2p_click_red_bag_msg":
                        clickP2PRedBagMsg(intent);
                        break;
                    case "ACTION_group_click_red_bag_msg":
                        clickGroupRedBagMsg(intent);
                        break;
                    // The plugin opens the send screen that matches the chat type; other chat
                    // types ignore it.
                    case "ACTION_rong_im_plugin_click":
                        if (mConversationType == Conversation.ConversationType.PRIVATE) {
                            SendPackageActivity.start(mContext, mTargetId);
                        } else if (mConversationType == Conversation.ConversationType.GROUP) {
                            SendGroupPackageActivity.start(mContext, mTargetId);
                        }
                        break;
                    case "ACTION_rong_im_click_user_avatar":
                        // The tapped avatar's user id is added to the profile page address opened
                        // in WebSubActivity.
                        UserInfo userInfo = intent.getParcelableExtra("object");
                        WebSubActivity.start(mContext, "http://www.app-host.example/app/contacts/data-card.jsp?id=" + userInfo.getUserId());
                        break;
                }
            }
        };
    }

    @Override
    protected IntentFilter initIntentFilter() {
        // Registers the same six actions that the receiver's switch handles.
        IntentFilter intentFilter = new IntentFilter("ACTION_update_group_info");
        intentFilter.addAction("ACTION_quit_group");
        intentFilter.addAction("ACTION_p2p_click_red_bag_msg");
        intentFilter.addAction("ACTION_group_click_red_bag_msg");
        intentFilter.addAction("ACTION_rong_im_plugin_click");
        intentFilter.addAction("ACTION_rong_im_click_user_avatar");
        return intentFilter;
    }

    /**
     * Chooses between the group and private endpoints in each red bag request.
     */
    private boolean isGroup() {
        return Conversation.ConversationType.GROUP == mConversationType;
    }

    /**
     * Last tapped red bag message, read by every later step including the handler and
     * onSurePickRedBag; a new tap before a reply replaces it.
     */
    PackageMessage tempPackageMessage;

    /**
     * Your own bag opens the sent-bag screen at once. For anyone else's bag, the sender is looked
     * up in groupUserMap. On a miss, the user is fetched by mTargetId, the chat partner, and the
     * reply is stored under the message's sender id before the bag is loaded.
     */
    private void clickP2PRedBagMsg(Intent intent) {
        boolean isMeSend = intent.getBooleanExtra("is_me", false);
        tempPackageMessage = intent.getParcelableExtra("object");
        if (isMeSend) {
            OpenSentPackageActivity.start(mContext, mTargetId, tempPackageMessage);
        } else {
            if (groupUserMap.get(tempPackageMessage.getConsuemrId()) == null) {
                showLoading();
                TaskUser.getUser(getThis(), Http_load_target_user, mTargetId);
            } else {
                loadRedBagInfo();
            }
        }
    }

    /**
     * In a group, your own bag caches the current user as the sender and still goes through the
     * bag lookup. Other members' bags fetch the sender by the message's consumer id when it is not
     * cached.
     */
    private void clickGroupRedBagMsg(Intent intent) {
        boolean isMeSend = intent.getBooleanExtra("is_me", false);
        tempPackageMessage = intent.getParcelableExtra("object");
        if (isMeSend) {
            User user = Contants.getUser(mContext);
            groupUserMap.put(tempPackageMessage.getConsuemrId(), user);
            loadRedBagInfo();
        } else {
            if (groupUserMap.get(tempPackageMessage.getConsuemrId()) == null) {
                showLoading();
                TaskUser.getUser(getThis(), Http_load_target_user, tempPackageMessage.getConsuemrId());
            } else {
                loadRedBagInfo();
            }
        }
    }

    /**
     * Does nothing when the message has no id, so no request is sent and loading is not shown.
     * Group and private bags use different endpoints but share one reply code.
     */
    private void loadRedBagInfo() {
        if (tempPackageMessage.getId() != null) {
            showLoading();
            if (isGroup()) {
                TaskUser.loadGroupRedBagInfo(getThis(), Http_get_red_bag_info, tempPackageMessage.getId());
            } else {
                TaskUser.getRedBagInfo(getThis(), Http_get_red_bag_info, tempPackageMessage.getId());
            }
        }
    }

    /**
     * Caches senders by consumer id for the life of the activity, so later taps on the same
     * sender's bags skip the user request.
     */
    Map<String, User> groupUserMap = new HashMap<>();
    /**
     * Handler codes for the three requests; they only need to differ from each other within this
     * activity.
     */
    private final int Http_get_red_bag_info = 2, Http_receive_red_bag = 3, Http_load_target_user = 4;

    /**
     * Expects code "200" with a JSON array result. It uses the first element and copies its id
     * into redBagId. Any other code shows the server's name field as the message.
     */
    private void handleRedBagType(Message msg) {
        if (msg.obj != null) {
            ResponseCommon rc = (ResponseCommon) msg.obj;
            if ("200".equals(rc.getCode())) {
                List<PackageMessage> packageMessages = MyJsonUtils.JsonA(rc.getResult(), PackageMessage.class);
                PackageMessage p = packageMessages.get(0);
                p.setRedBagId(p.getId());
                if (isGroup()) {
                    handleGroupRedBagType(p);
                } else {
                    handleP2PRedBagType(p);
                }
            } else {
                notice(rc.getName());
            }
        }
    }

    private void handleP2PRedBagType(PackageMessage p) {
        // An empty receiveId marks a private bag as not yet opened, so the pick dialog is shown;
        // otherwise its detail screen opens with the cached sender.
        if (TextUtils.isEmpty(p.getReceiveId())) {
            PickRedBagDialog pd = new PickRedBagDialog(mContext, p, groupUserMap.get(tempPackageMessage.getConsuemrId()));
            pd.show();
        } else {
            OpenPackageActivity.start(mContext, mTargetId, p, groupUserMap.get(tempPackageMessage.getConsuemrId()));
        }
    }

    private void handleGroupRedBagType(PackageMessage p) {
        // Bags without a claimer list are ignored.
        if (p.getRedBagConsumerJsons() != null) {
            RedBagUser ru = isReceiveRedBag(mContext, p);
            // The dialog appears only when the current user has no claim and getIsMoney() is still
            // below getMoney(). With getMoney() 10, getIsMoney() 6 and no claim, the dialog shows.
            // With getIsMoney() 10, or with an existing claim, the detail screen opens.
            if (ru == null && p.getIsMoney() < p.getMoney()) {
                PickRedBagDialog pd = new PickRedBagDialog(mContext, p, groupUserMap.get(tempPackageMessage.getConsuemrId()));
                pd.setContent("发了一个红包");
                pd.show();
            } else {
                OpenSentGroupPackageActivity.start(mContext, mTargetId, p);
            }
        }
    }

    /**
     * Returns the first claim whose consumer id equals the current user's id, or null when there
     * is none.
     */
    public static RedBagUser isReceiveRedBag(Context c, PackageMessage p) {
        RedBagUser user = null;
        for (RedBagUser redBagUser : p.getRedBagConsumerJsons()) {
            if (redBagUser.getIsConsuemrId() == Contants.getUser(c).getId()) {
                user = redBagUser;
                break;
            }
        }
        return user;
    }

    @Override
    public void onSurePickRedBag() {
        showLoading();
        if (isGroup()) {
            TaskUser.receiveGroupRedBag(getThis(), Http_receive_red_bag, Contants.getUser(mContext).getId() + "", tempPackageMessage.getId());
        } else {
            TaskUser.receiveRedBag(getThis(), Http_receive_red_bag, Contants.getUser(mContext).getId() + "", tempPackageMessage.getId());
        }
    }

    /**
     * With code "200", the first returned element opens in the detail screen that matches the chat
     * type; otherwise the server's name field is shown.
     */
    private void handleReceiveRedBag(Message msg) {
        if (msg.obj != null) {
            ResponseCommon rc = (ResponseCommon) msg.obj;
            if ("200".equals(rc.getCode())) {
                List<PackageMessage> packageMessages = MyJsonUtils.JsonA(rc.getResult(), PackageMessage.class);
                PackageMessage p = packageMessages.get(0);
                if (isGroup()) {
                    OpenSentGroupPackageActivity.start(mContext, mTargetId, p);
                } else {
                    OpenPackageActivity.start(mContext, mTargetId, p, groupUserMap.get(tempPackageMessage.getConsuemrId()));
                }
            } else {
                notice(rc.getName());
            }
        }
    }
}
