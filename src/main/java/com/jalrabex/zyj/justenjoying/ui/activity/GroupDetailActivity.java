/*
 * Group settings screen: it loads a group's details and members, shows the members in a
 * five-column grid, and lets the user rename the group, change its avatar, clear its chat history
 * or leave it. Each server call goes through TaskUser with a what code, and the reply comes back
 * to the handler, which hides the loading view and branches on that code. tempGroup is set by the
 * load and is the shared state that decides whether the current user is the group's admin. Rename
 * and avatar changes are sent only when tempGroup is loaded and its admin id matches the user.
 * Successful changes are pushed to RongIM's group cache and announced by local broadcast.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.ImageSelectorActivity;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.Group;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.adapter.GroupUserAdapter;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    GroupUserAdapter adapter;
    @Bind(R.id.editName)
    TextView editName;
    @Bind(R.id.layoutClear)
    RelativeLayout layoutClear;
    @Bind(R.id.btnPickRedBag)
    Button btn;
    @Bind(R.id.layoutName)
    LinearLayout layoutName;
    @Bind(R.id.imgAvatar)
    ImageView imgAvatar;
    @Bind(R.id.layoutAvatar)
    LinearLayout layoutAvatar;
    String groupId;
    /**
     * Request codes for startActivityForResult. They are separate from the handler what codes
     * below, so 101 and 102 never mix with 1 to 4.
     */
    private final int REQUEST_UPDATE_NAME = 101, REQUEST_UPDATE_AVATAR = 102;
    /**
     * The last group returned by refresh. It is null until the first reply, and while it is null
     * the rename, avatar and quit actions are refused.
     */
    Group tempGroup;
    /**
     * The name and image path the user picked, kept until the server answers so the handler can
     * show them or send them to RongIM.
     */
    String tempGroupAvatar, tempGroupName;
    /**
     * Handler what codes. Code 1, used for the group load, is written as a literal in refresh and
     * in the handler.
     */
    private final int Http_update_name = 2, Http_update_img = 3, Http_quit_group = 4;
    /**
     * Set after a successful avatar upload and never cleared here, so from then on every setView
     * call also refreshes RongIM's cached group.
     */
    boolean isUpdateRongImGroupImg;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initView() {
        // The group id is the string extra written by start, and every later request sends it
        // unchanged.
        groupId = getIntent().getStringExtra("id");
        mTextTitle.setText(R.string.group_setting);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        adapter = new GroupUserAdapter(mContext);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        showLoading();
        // The user id is sent as a string built from the signed-in user's numeric id.
        TaskUser.getGroupInfoWhitUsers(getThis(), 1, new ParamsBuilder().put("groupId", groupId).put("consumerId", "" + Contants.getUser(mContext).getId()).build());
    }

    @OnClick({R.id.layoutName, R.id.layoutClear, R.id.btnPickRedBag, R.id.layoutAvatar})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutName:
                // EditContentActivity returns the text in the content extra, which
                // onActivityResult reads. The admin check happens only after the name has been
                // entered.
                Intent intent = new Intent(mContext, EditContentActivity.class).putExtra("title", getString(R.string.update_group_name));
                startActivityForResult(intent, REQUEST_UPDATE_NAME);
                break;
            case R.id.layoutClear:
                // Clearing goes straight to RongIM, with no admin check or server call, so no
                // loading view is shown.
                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        T.showLong(mContext, getString(R.string.clear_success));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        T.showLong(mContext, getString(R.string.clear_chat_msg_error, errorCode.name()));
                    }
                });
                break;
            case R.id.btnPickRedBag:
                // The admin may not quit. The same notice is shown while the group has not loaded,
                // because admin status is unknown then. Example: consumerAdmin "7" and user id 7
                // give "7".equals("7"), so the quit is refused.
                if (null == tempGroup || tempGroup.getConsumerAdmin().equals("" + Contants.getUser(mContext).getId())) {
                    T.showLong(mContext, getString(R.string.notice_host_can_not_quit_group));
                    break;
                }
                showLoading();
                TaskUser.quitGroup(getThis(), Http_quit_group, new ParamsBuilder().put("consumerId", "" + Contants.getUser(mContext).getId()).put("groupId", groupId).build());
                break;
            case R.id.layoutAvatar:
                ImageSelectorActivity.start(mContext, REQUEST_UPDATE_AVATAR);
                break;
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Hidden for every message, since each request shows the loading view before it is
                // sent.
                hiddenLoading();
                switch (msg.what) {
                    case 1:
                        if (null != msg.obj) {
                            // A null reply keeps the previous tempGroup and the current view.
                            tempGroup = (Group) msg.obj;
                            setView((Group) msg.obj);
                        }
                        break;
                    case Http_update_name:
                        if ("success".equals(msg.obj)) {
                            editName.setText(tempGroupName);
                            // tempGroup is non-null here because the rename is sent only after
                            // onActivityResult has checked it. The group's existing image is
                            // reused, so only the name changes in the cache.
                            RongIM.getInstance().refreshGroupInfoCache(new io.rong.imlib.model.Group(groupId, tempGroupName, Uri.parse(tempGroup.getGroupImg())));
                            // Screens listening for this action receive the new name in the name
                            // extra.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_update_group_info").putExtra("name", tempGroupName));
                        } else {
                            notice(R.string.update_fail);
                        }
                        break;
                    case Http_update_img:
                        if (null != msg.obj) {
                            ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                            // The server's message is shown whether or not the upload succeeded.
                            notice(responseCommon.getName());
                            if ("200".equals(responseCommon.getCode())) {
                                // Shows the local file at once. refresh then reloads the group so
                                // that setView can push the server's image URL to RongIM.
                                ImageLoadUtil.getInstance().displayBitmap(imgAvatar, new File(tempGroupAvatar));
                                isUpdateRongImGroupImg = true;
                                refresh();
                            }
                        } else {
                            notice(R.string.update_fail);
                        }
                        break;
                    case Http_quit_group:
                        if ("success".equals(msg.obj)) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_quit_group"));
                            // The conversation is removed after finish; that call uses only the
                            // groupId field.
                            finish();
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId);
                        } else if ("administrator".equals(msg.obj)) {
                            notice("你是群主，不能退出群");
                        } else {
                            notice(getString(R.string.quit_fail));
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so data is read only when it was returned.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_UPDATE_NAME:
                    // Stored before the admin check, so a refused rename still leaves the typed
                    // name in this field.
                    tempGroupName = data.getStringExtra("content");
                    if (null != tempGroup && tempGroup.getConsumerAdmin().equals("" + Contants.getUser(mContext).getId())) {
                        showLoading();
                        TaskUser.updateGroup(getThis(), Http_update_name, new ParamsBuilder().put("groupId", groupId).put("groupName", tempGroupName).build());
                    } else {
                        notice(getString(R.string.notice_not_host_of_group));
                    }
                    break;
                case REQUEST_UPDATE_AVATAR:
                    tempGroupAvatar = data.getStringExtra("content");
                    // An empty path means no image was picked, and nothing is sent.
                    if (TextUtils.isEmpty(tempGroupAvatar)) {
                        T.showLong(mContext, getString(R.string.pick_img_fail));
                    } else {
                        if (null != tempGroup && tempGroup.getConsumerAdmin().equals("" + Contants.getUser(mContext).getId())) {
                            showLoading();
                            // The picked image is uploaded as a file, together with the group and
                            // user ids.
                            TaskUser.setImgGroup(getThis(), Http_update_img, new ParamsBuilder().put("groupId", groupId).put("consumerId", "" + Contants.getUser(mContext).getId()).build(), new File(tempGroupAvatar));
                        } else {
                            notice(getString(R.string.notice_not_host_of_group));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fills in the name, avatar and member grid from the loaded group. Its members arrive as three
     * comma-joined lists of ids, avatars and names, in matching order.
     */
    private void setView(Group group) {
        editName.setText(group.getGroupName());
        List<User> users = new ArrayList<>();
        String[] ids = group.getConsumerIdList().split(",");
        String[] imgs = group.getConsumerImgList().split(",");
        String[] names = group.getConsumerNameList().split(",");
        // Unequal lengths are only logged; the loop below still uses the shortest list.
        if (ids.length != imgs.length || imgs.length != names.length) {
            L.e("load group users info error");
        }
        // The count is the smallest of the three lengths. Example: ids "1,2,3", images
        // "a.png,b.png" and names "x,y,z" give min(3,2)=2 and then min(2,3)=2, so two users are
        // built and id 3 is dropped.
        int max = ids.length > imgs.length ? imgs.length : ids.length;
        max = max > names.length ? names.length : max;
        for (int i = 0; i < max; i++) {
            User user = new User();
            // Each id must be a decimal integer; otherwise Integer.valueOf throws
            // NumberFormatException.
            user.setId(Integer.valueOf(ids[i]));
            user.setNickname(names[i]);
            user.setProtrait(imgs[i]);
            users.add(user);
        }
        adapter.refresh(users);
        ImageLoadUtil.getInstance().displayBitmap(imgAvatar, group.getGroupImg());
        if (isUpdateRongImGroupImg) {
            // The numeric group id is turned into a string for RongIM's group model.
            RongIM.getInstance().refreshGroupInfoCache(new io.rong.imlib.model.Group("" + group.getGroupId(), group.getGroupName(), Uri.parse(group.getGroupImg())));
        }
    }
}
