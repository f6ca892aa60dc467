/*
 * Verifies a phone number by SMS code. Get Code asks TaskUser for a code and starts a 60-second
 * countdown on the button. Sure checks the code with TaskUser and calls the sure hook on success.
 * The handler from initHandler switches on the same what codes that the requests pass to TaskUser,
 * and it reads the server's result string from msg.obj.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

public class CheckPhoneActivity extends BaseActivity  {
    @Bind(R.id.editPhone)
    EditText editPhone;
    @Bind(R.id.btnGetCode)
    Button btnGetCode;
    @Bind(R.id.editCode)
    EditText editCode;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_check_phone;
    }

    @Override
    protected void initView() {

    }

    /**
     * These are Handler what codes: the two request codes go to TaskUser, and the countdown code
     * is only posted by the handler to itself.
     */
    protected final int http_load_code = 2;
    protected final int what_change_code_view = 3;
    protected final int http_check_code = 4;
    @Override
    @OnClick({R.id.btnGetCode, R.id.btnSure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                if (TextUtils.isEmpty(editPhone.getText())){
                    notice(R.string.notice_input_phone);
                }else {
                    loadCode();
                }
                break;
            case R.id.btnSure:
                if(TextUtils.isEmpty(editCode.getText())){
                    notice(R.string.notice_input_code);
                }else {
                    showLoading();
                    // The phone field is sent as it stands; it is not checked for emptiness on
                    // this path.
                    TaskUser.checkCode(getThis(), http_check_code, editPhone.getText().toString(),editCode.getText().toString());
                }
                break;
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, countdown ticks included.
                hiddenLoading();
                switch (msg.what) {
                    case http_check_code:
                        // "1" means the code matched, "2" and "0" both show code_error, and any
                        // other value shows nothing; msg.obj must be non-null or toString throws.
                        if ("1".equals(msg.obj.toString())){
                            sure();
                        }else if ("2".equals(msg.obj.toString())){
                            notice(R.string.code_error);
                        }else if ("0".equals(msg.obj.toString())){
                            notice(R.string.code_error);
                        }
                        break;
                    case http_load_code:

                        // "0" signals the code was sent; only then is the button disabled and the
                        // countdown seeded with 60.
                        if ("0".equals(msg.obj.toString())) {
                            btnGetCode.setEnabled(false);
                            btnGetCode.setTag(60);
                            btnGetCode.setText(getString(R.string.code_time,60));
                            sendEmptyMessageDelayed(what_change_code_view, 1000);
                        } else {
                            T.showShort(mContext, getString(R.string.http_error));
                        }
                        break;
                    case what_change_code_view:
                        // countdown stored in the button tag, one tick per second
                        int time = (int) btnGetCode.getTag();
                        time--;
                        // Starting from a tag of 60, the button shows 59 down to 0 on successive
                        // ticks. The tick after 0 gives -1, which restores the get_code text and
                        // re-enables the button about 61 seconds after the reply.
                        if (time < 0) {
                            btnGetCode.setText(R.string.get_code);
                            btnGetCode.setEnabled(true);
                        } else {
                            btnGetCode.setText(getString(R.string.code_time,time));
                            btnGetCode.setTag(time);
                            sendEmptyMessageDelayed(what_change_code_view, 1000);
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

    /**
     * Empty here and protected, so the step after a verified code is left to subclasses.
     */
    protected void sure(){

    }

    protected void loadCode(){
        showLoading();
        TaskUser.getCodeForForgetPsw(getThis(), http_load_code,new ParamsBuilder().put("phone",editPhone.getText().toString()).build());

    }
}
