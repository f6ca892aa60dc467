/*
 * Receives the WeChat SDK's callback intent, lets the SDK decode it and, for a pay response only,
 * turns the error code into a local broadcast before closing. The IWXAPI made in onCreate is
 * reused when a new intent arrives through onNewIntent.
 */
package com.jalrabex.zyj.justenjoying.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alderia.zyjlib.utils.L;
import com.jalrabex.zyj.justenjoying.BaseApplication;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The WeChat pay SDK starts this activity (by its fixed name <package>.wxapi.WXPayEntryActivity)
 * with the pay result. The result goes on as the local broadcast ACTION_WX_pay_success, int extra
 * "type" 1 paid or -1 failed or cancelled, which BaseWebFragment waits for; then the activity
 * closes. It shows nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseApplication.WEB_CHAT_APP_ID);
        // handleIntent decodes the intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the running activity is reused, before the SDK
        // reads the new intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        L.i("WX pay errCode=" + resp.errCode);
        // Responses of other types send nothing, but the activity finishes in either case.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is paid; -1 error and -2 cancelled both count as not paid.
            Intent intent = new Intent("ACTION_WX_pay_success");
            intent.putExtra("type", resp.errCode == 0 ? 1 : -1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
