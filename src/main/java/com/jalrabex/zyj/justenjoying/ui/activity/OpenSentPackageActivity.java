/*
 * Shows the detail screen for a red packet the user sent to one person. It shows a header with the
 * recipient and points, the message, and either the recipient in a list or a not-received or
 * expired notice. initView styles the title bar, reads the target id and packet from the intent,
 * attaches the adapter and calls loadRedBag. Replies then pass through the handler in a fixed
 * order: packet details under code 1, then the recipient's user record under code 2. The second
 * reply builds redBagUser and calls setViews and then setUserView. Subclasses change this flow by
 * overriding loadRedBag, initHandler, setViews and setUserView.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alderia.zyjlib.utils.MyJsonUtils;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.RedBagUser;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;
import com.jalrabex.zyj.justenjoying.ui.adapter.RedBagUserAdapter;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

public class OpenSentPackageActivity extends BaseActivity{

    /**
     * Peer id from the "id" extra. The code-1 reply uses it as the user to look up.
     */
    protected String targetId;
    /**
     * Starts as the packet from the "object" extra, whose id drives the first request. It is then
     * replaced by the server's copy.
     */
    protected PackageMessage mPackageMessage;
    RedBagUserAdapter adapter;
    @Bind(R.id.textWho)
    TextView textWho;
    @Bind(R.id.textContent)
    TextView textContent;
    @Bind(R.id.textNotReceive)
    TextView textNotReceive;
    @Bind(R.id.textState)
    TextView textState;
    @Bind(R.id.listView)
    ListView listView;

    /**
     * Built in the handler from the looked-up user and the packet. It stays null until both the
     * code-1 and code-2 replies have arrived.
     */
    RedBagUser redBagUser;

    /**
     * Request code for the user lookup, distinct from the literal 1 used for the packet details
     * request.
     */
    private final int Http_load_user = 2;

    public static void start(Context context,String targetId,PackageMessage packageMessage){
        Intent intent = new Intent(context,OpenSentPackageActivity.class);
        intent.putExtra("id",targetId);
        intent.putExtra("object",packageMessage);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_open_sent_package;
    }

    @Override
    protected void initView() {
        setBarColor(R.color.red_bag_package);
        findViewById(R.id.layoutTitle).setBackgroundResource(R.color.red_bag_package);
        findViewById(R.id.titleLine).setVisibility(View.GONE);
        mTextTitle.setTextColor(Color.WHITE);
        mTextTitle.setText("已发红包");
        // Both extras must be read before loadRedBag, because it needs the id of mPackageMessage.
        targetId = getIntent().getStringExtra("id");
        mPackageMessage = getIntent().getParcelableExtra("object");
        // The adapter must exist before the handler calls setUserView.
        adapter = new RedBagUserAdapter(mContext);
        listView.setAdapter(adapter);
        loadRedBag();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected Handler initHandler() {
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hiddenLoading();
                // A null reply for any code shows the service error and stops the chain at that
                // step.
                if (msg.obj == null){
                    notice(R.string.service_error);
                }else {
                    switch (msg.what){
                        case 1:
                            if (msg.obj!=null){
                                ResponseCommon rc = (ResponseCommon) msg.obj;
                                if ("200".equals(rc.getCode())){
                                    // Only the first element of the returned list is kept.
                                    mPackageMessage = MyJsonUtils.JsonA(rc.getResult(), PackageMessage.class).get(0);
                                    // Looks up the user by the id passed to start, not by a field
                                    // of the returned packet.
                                    loadUserInfo(targetId);
                                }
                            }
                            break;
                        case Http_load_user:
                            if (msg.obj!=null){
                                User targetUser = (User) msg.obj;
                                redBagUser = new RedBagUser();
                                redBagUser.setIsConsuemrId(targetUser.getId());
                                redBagUser.setIsConsuemrName(targetUser.getNickname());
                                redBagUser.setIsConsuemrImg(targetUser.getProtrait());
                                redBagUser.setIsCreatetime(mPackageMessage.getUpdatDate());
                                redBagUser.setIsCheckMoney(mPackageMessage.getIsMoney());
                                setViews();
                                setUserView();
                            }
                            break;
                    }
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

    protected void setViews(){
        // Example: a recipient nicknamed X and a 50-point packet give "发送给X的红包，共50积分", a red
        // packet sent to X worth 50 points.
        textWho.setText(String.format("发送给%s的红包，共%d积分",redBagUser.getIsConsuemrName(),mPackageMessage.getMoney()));
        textContent.setText(mPackageMessage.getName());
        // A non-empty receive id counts as claimed and shows the list. An empty or null id shows
        // the notice instead.
        if (!TextUtils.isEmpty(mPackageMessage.getReceiveId())){
            textNotReceive.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            textNotReceive.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            long curTime = System.currentTimeMillis();
            // At or after expiry the notice switches to the expired text. Before that, the
            // layout's default text stays.
            if (curTime >= mPackageMessage.getExpiredDate().getTime()){
                textNotReceive.setText(R.string.has_out_data);//已过期
            }
        }
    }

    protected void setUserView(){
        // Adds the one recipient record built in the handler.
        adapter.add(redBagUser);
    }

    protected void loadRedBag(){
        showLoading();
        // Request code 1 must match case 1 in the handler.
        TaskUser.getRedBagInfo(getThis(), 1, mPackageMessage.getId());
    }

    private void loadUserInfo(String receiveId){
        showLoading();
        TaskUser.getUser(getThis(),Http_load_user,receiveId);
    }
}
