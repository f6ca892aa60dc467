/*
 * Lets the user send a red packet of points in a chat. The button checks the amount and asks the
 * server whether a payment password exists. It then either sets a password or verifies one before
 * creating the packet on the server and posting it as a RongIM message. Each step is a TaskUser
 * request whose code comes back as msg.what, and the handler starts the next step. The sending
 * order is ifPayPassword, checkPayPsw, sendRedBagHttp, then sendRedBag. Setting a password ends
 * the chain with a toast, so the user must tap the button again to send.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class SendPackageActivity extends BaseActivity{


    @Bind(R.id.editNum)
    EditText editNum;
    @Bind(R.id.editContent)
    EditText editContent;
    @Bind(R.id.btnPickRedBag)
    Button btn;
    /**
     * PRIVATE by default. sendRedBag uses it both for the message's redbagType and for the
     * conversation it posts to.
     */
    protected Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;

    /**
     * Chat id from the "id" extra, used as the target of the sent message.
     */
    protected String targetId;

    private final int Http_is_need_to_set_psw = 2;
    private final int Http_set_psw = 3;
    private final int Http_is_psw_correct = 4;
    /**
     * Protected so the group subclass can send its request under the code this handler parses.
     */
    protected final int Http_send_bag = 5;

    public static void start(Context context,String targetId){
        Intent intent = new Intent(context,SendPackageActivity.class);
        intent.putExtra("id",targetId);
        context.startActivity(intent);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_send_package;
    }

    @Override
    protected void initView() {
        targetId = getIntent().getStringExtra("id");
        mTextTitle.setText("发红包");
        // The activity itself handles the click, so onClick runs the validation and starts the
        // password chain.
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //先校验输入的积分，再查询是否已设置支付密码
        if (TextUtils.isEmpty(editNum.getText())){
            notice(R.string.notice_input_interal);
        }else {
            // Amounts of 0 or below stop here; for example, "0" shows the not-zero notice.
            int num = Integer.valueOf(editNum.getText().toString());
            if (num <= 0){
                notice(getString(R.string.notice_interal_not_zero));
            }else if (!isHeadOffBtnClick()){
                showLoading();
                TaskUser.ifPayPassword(getThis(), Http_is_need_to_set_psw, new ParamsBuilder().put("id", "" + Contants.getUser(mContext).getId()).build());
            }
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply clears the spinner first. Steps that open a dialog leave it hidden
                // until the user submits.
                hiddenLoading();
                switch (msg.what){
                    case Http_is_need_to_set_psw:
                        if (msg.obj!=null){
                            ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                            // Only a message of "succeed" counts as a password already set. Any
                            // other message leads to the set-password dialog.
                            if ("succeed".equals(responseCommon.getMsg())){
                                //已设置支付密码
                                goCheckPsw();
                            }else {
                                //未设置支付密码
                                goSetPsw();
                            }
                        }
                        break;
                    case Http_set_psw:
                        // Success means the reply's text form is "0". Null or any other value
                        // shows the failure notice.
                        if (msg.obj != null && "0".equals(msg.obj.toString())) {
                            T.showLong(mContext, "设置支付密码成功!");
                        } else {
                            notice(R.string.set_fail);
                        }
                        break;
                    case Http_is_psw_correct:
                        if (msg.obj!=null){
                            ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                            // A name of "0" means the password passed. Any other value shows the
                            // password error, and the packet is not created.
                            if (responseCommon.getName().equals("0")){
                                //通过
                                sendRedBagHttp();
                            }else {
                                //没通过
                                notice(R.string.psw_error);
                            }
                        }
                        break;
                    case Http_send_bag:
                        if (msg.obj!=null){
                            ResponseCommon rc = (ResponseCommon) msg.obj;
                            // For a code other than "200", the reply's name is shown as the notice
                            // text.
                            if ("200".equals(rc.getCode())){
                                // Only the first parsed packet is sent. A null or empty list shows
                                // the service error.
                                List<PackageMessage> pms = MyJsonUtils.JsonA(rc.getResult().toString(),PackageMessage.class);
                                if (pms!=null&&pms.size()>0){
                                    sendRedBag(pms.get(0));
                                }else {
                                    notice(R.string.service_error);
                                }
                            }else {
                                notice(rc.getName());
                            }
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


    protected void sendRedBagHttp() {
        showLoading();
        // Arguments go in this order: user id, the message text (or the hint when it is empty),
        // then points. The group version uses a different order and adds the count.
        TaskUser.sendBag(getThis(), Http_send_bag, "" + Contants.getUser(mContext).getId(), TextUtils.isEmpty(editContent.getText()) ? editContent.getHint().toString() : editContent.getText().toString(), editNum.getText().toString());
    }

    protected void sendRedBag(PackageMessage packageMessage) {
        if (packageMessage != null) {
            // Copies the server id into redBagId, so the message also carries the packet's id
            // under that field.
            packageMessage.setRedBagId(packageMessage.getId());
            if (conversationType == Conversation.ConversationType.GROUP) {
                packageMessage.setRedbagType(1);
            } else {
                packageMessage.setRedbagType(0);
            }
            // On success the screen closes. On failure it stays open and shows the RongIM error
            // code.
            RongIM.getInstance().sendMessage(conversationType, targetId, packageMessage, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    finish();
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    notice("发送失败：" + errorCode);
                }
            }, null);
        }
    }

    private void goSetPsw() {
        View view = getLayoutInflater().inflate(R.layout.layout_edit,null);
        EditText editText = (EditText) view.findViewById(R.id.edit);
        // The dialog's only button is the negative one, labelled submit. Its click sends the typed
        // text as the new password.
        new AlertDialog.Builder(mContext).setView(view).setMessage(R.string.set_pay_psw).setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showLoading();
                TaskUser.setPaPsw(getThis(), Http_set_psw, "" + Contants.getUser(mContext).getId(), editText.getText().toString());
            }
        }).show();
    }

    private void goCheckPsw(){
        View view = getLayoutInflater().inflate(R.layout.layout_edit,null);
        EditText editText = (EditText) view.findViewById(R.id.edit);
        // Submitting sends the typed password for checking under the correct-password request
        // code.
        new AlertDialog.Builder(mContext).setView(view).setMessage(R.string.notice_input_pay_psw).setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showLoading();
                TaskUser.checkPayPsw(getThis(),Http_is_psw_correct,"" + Contants.getUser(mContext).getId(),editText.getText().toString());
            }
        }).show();
    }

    /**
     * Hook for extra input checks; returning true stops the click. The base screen never blocks.
     */
    protected boolean isHeadOffBtnClick(){
        return false;
    }
}
