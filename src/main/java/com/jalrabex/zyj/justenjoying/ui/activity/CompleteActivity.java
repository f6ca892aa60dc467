/*
 * Completes the logged-in user's profile with a phone and password. onClick validates both fields
 * and sends them with the stored user's id through TaskUser, and the handler acts on the reply
 * string under what code 1. On success the stored user gets the new phone, MainActivity starts, an
 * ACTION_complete_user local broadcast goes out and this screen finishes.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

public class CompleteActivity extends BaseActivity {
    @Bind(R.id.editPhone)
    EditText editPhone;
    @Bind(R.id.editPsw)
    EditText editPsw;
    @Bind(R.id.btnSure)
    Button btnSure;

    public static void start(Context context){
        Intent intent = new Intent(context,CompleteActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.activity_complete;
    }

    @Override
    protected void initView() {
        mTextTitle.setText(R.string.complete_user_info);
    }

    @Override
    @OnClick({R.id.btnSure})
    public void onClick(View v) {
        // Phone is checked before password, so with both empty only notice_input_phone shows.
        if (TextUtils.isEmpty(editPhone.getText())){
            notice(R.string.notice_input_phone);
        }else if (TextUtils.isEmpty(editPsw.getText())){
            notice(R.string.notice_input_login_psw);
        }else{
            showLoading();
            // Must equal case 1 in the handler, which is where the reply is matched.
            final int HTTP_COMPLETE = 1;
            // The id becomes a string by concatenation with "", so an id of 42 is sent as "42";
            // Contants.getUser must return a user here.
            TaskUser.completeUser(getThis(), HTTP_COMPLETE,
                    new ParamsBuilder().put("consumerId", Contants.getUser(mContext).getId() + "")
                            .put("phone", editPhone.getText().toString())
                            .put("password", editPsw.getText().toString())
                            .build());
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hiddenLoading();
                switch (msg.what){
                    case 1:
                        // "0" means the phone number is already registered, "1" means success, and
                        // any other value shows service_error; msg.obj must be non-null.
                        if ("0".equals(msg.obj.toString())){
                            notice("手机号码已注册");
                        }else if ("1".equals(msg.obj.toString())){
                            User user = Contants.getUser(mContext);
                            user.setPhone(editPhone.getText().toString());
                            // The user is saved with the new phone before MainActivity starts and
                            // before the broadcast is sent.
                            Contants.saveUser(mContext,user);
                            MainActivity.start(mContext);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_complete_user"));
                            finish();
                        }else {
                            notice(R.string.service_error);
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
}
