/*
 * Forgot-password screen built on the phone-check screen. It changes the title and requests a
 * verification code for the typed phone through TaskUser. On confirm it passes the phone and code
 * on to the password-setting screen.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;

public class ForgetActivity extends CheckPhoneActivity {
    public static void start(Context context) {
        Intent i = new Intent(context, ForgetActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTitle.setText(R.string.forget_psw);
    }

    @Override
    protected void sure() {
        // The code is not checked here; both values are passed on exactly as typed.
        SetPasswordActivity.start(mContext, editPhone.getText().toString(), editCode.getText().toString());
    }

    @Override
    protected void loadCode() {
        showLoading();
        // The request is tagged with the inherited http_load_code, so its reply can be told apart
        // from other requests.
        TaskUser.getCodeForForgetPsw(getThis(), http_load_code, new ParamsBuilder().put("phone", editPhone.getText().toString())
                .build());
    }
}
