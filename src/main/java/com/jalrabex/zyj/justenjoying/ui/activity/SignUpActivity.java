/*
 * Sign-up entry screen built on CheckPhoneActivity's phone and code form. loadCode asks
 * TaskUser.getCodeForSignUp for a code under http_load_code, and sure hands the typed phone and
 * code to SignUpNextActivity, where the password is chosen.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;

public class SignUpActivity extends CheckPhoneActivity {


    public static void start(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTitle.setText(R.string.sign_up);
    }

    @Override
    protected void sure() {
        // The code is forwarded as typed. A wrong code surfaces only as result "4" in
        // SignUpNextActivity.
        SignUpNextActivity.start(mContext, editPhone.getText().toString(), editCode.getText().toString());
    }

    @Override
    protected void loadCode() {
        showLoading();
        TaskUser.getCodeForSignUp(getThis(), http_load_code, new ParamsBuilder().put("phone", editPhone.getText().toString()).build());
    }
}
