/*
 * Reuses SetPasswordActivity's password form for registration: submit sends the phone, code and
 * password to TaskUser.signUp under request code 1. The handler reads result "1" as success and at
 * once signs in with the same phone and password under HTTP_SIGN_IN. It then parses that reply
 * into a User, saves it through Contants and opens MainActivity. Results "3" and "4" show notices
 * instead.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.User;

public class SignUpNextActivity extends SetPasswordActivity {

    public static void start(Context context, String phone, String code) {
        Intent intent = new Intent(context, SignUpNextActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("content", code);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // This runs after super.initView, which reads the phone and code extras and sets the
        // update-password title, so this line replaces that title.
        mTextTitle.setText(R.string.sign_up);
    }

    @Override
    protected void submit() {
        showLoading();
        // The password key here is "newPassword", unlike "passwords" in the parent's reset
        // request.
        TaskUser.signUp(getThis(), 1, new ParamsBuilder().put("phone", mPhone).put("code", mCode).put("newPassword", editPsw.getText().toString()).build());
    }

    /**
     * Kept distinct from 1 so the handler can tell the sign-in reply from the sign-up reply.
     */
    private final int HTTP_SIGN_IN = 2;

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hiddenLoading();
                switch (msg.what) {
                    case 1:
                        if ("1".equals(msg.obj.toString())) {
                            // Loading was hidden above for every message, so it is shown again for
                            // the chained sign-in request.
                            showLoading();
                            TaskUser.signIn(getThis(), HTTP_SIGN_IN, mPhone, editPsw.getText().toString());
                        } else if ("3".equals(msg.obj.toString())) {
                            notice(R.string.notice_phone_has_sign_up);
                        } else if ("4".equals(msg.obj.toString())) {
                            notice(R.string.code_error);
                        }
                        break;
                    case HTTP_SIGN_IN:
                        // Both a null reply and JSON that does not parse into a User end in the
                        // sign_up_fail toast.
                        if (msg.obj != null) {
                            User user = MyJsonUtils.JsonO(msg.obj.toString(), User.class);
                            if (user != null) {
                                Contants.saveUser(mContext, user);
                                MainActivity.start(mContext);
                            } else {
                                T.showShort(mContext, getString(R.string.sign_up_fail));
                            }
                        }else {
                            T.showShort(mContext, getString(R.string.sign_up_fail));
                        }
                        break;
                }
            }
        };
    }
}
