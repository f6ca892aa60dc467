/*
 * Collects a new password twice and sends it as a password reset request, together with the phone
 * number and verification code passed in by start. onClick validates the two fields before calling
 * submit, which shows the loading view and issues the request with request code 1. The handler's
 * case 1 hides the loading view and treats a result text of "0" as success, which opens the login
 * screen. submit and initHandler are overridable, and SignUpNextActivity reuses this form for
 * sign-up.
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
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

public class SetPasswordActivity extends BaseActivity {

    @Bind(R.id.editPsw)
    EditText editPsw;
    @Bind(R.id.editPswAgain)
    EditText editPswAgain;
    @Bind(R.id.btnSure)
    Button btnSure;

    String mPhone, mCode;

    /**
     * The code travels under the key "content". initView reads these same two keys, so they must
     * match here and in SignUpNextActivity.start.
     */
    public static void start(Context context, String phone, String code) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("content", code);
        context.startActivity(intent);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initView() {
        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("content");

        mTextTitle.setText(R.string.update_psw);

    }

    @Override
    @OnClick(R.id.btnSure)
    public void onClick(View v) {
        // Only the first field is checked for emptiness. A filled first field with an empty
        // confirm field, e.g. "abc" and "", fails the equality test instead and shows the mismatch
        // notice.
        if (TextUtils.isEmpty(editPsw.getText())) {
            notice(R.string.notice_input_psw);
        } else if (!editPsw.getText().toString().equals(editPswAgain.getText().toString())) {
            notice(R.string.notice_psw_not_same);
        } else {
            submit();
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Loading is hidden before the switch, so any message ends the spinner shown in
                // submit.
                hiddenLoading();
                switch (msg.what) {
                    case 1:
                        if ("0".equals(msg.obj.toString())) {
                            T.showShort(mContext, getString(R.string.update_success));
                            LoginActivity.start(mContext);
                        } else {
                            T.showShort(mContext, getString(R.string.update_fail));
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
     * Called by onClick only after both checks pass. SignUpNextActivity overrides it to send a
     * sign-up request instead.
     */
    protected void submit() {
        showLoading();
        TaskUser.forgetPsw(getThis(), 1, new ParamsBuilder().put("phone", mPhone).put("code", mCode).put("passwords", editPsw.getText().toString()).build());
    }
}
