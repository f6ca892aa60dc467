// Stand-in for the chat app's pay SDK: creates the API object; the payment is answered without the chat app.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static int testErrCode = -1;

    /**
     * The errCode the next payments answer with, 0 paid; -1 (failed) by default.
     */
    public static synchronized void setTestErrCode(int errCode) {
        testErrCode = errCode;
    }

    /**
     * The appId is ignored here, while the real factory keeps it for the requests it sends.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * A PayReq is answered the way the chat app answers it: by starting the app's
         * wxapi.WXPayEntryActivity with the result. Other requests are not sent.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            // The real API also sends other requests, such as sign-in or share messages, to the
            // chat app; here they are dropped and false is returned.
            if (!(req instanceof PayReq)) {
                return false;
            }
            int errCode;
            synchronized (WXAPIFactory.class) {
                errCode = testErrCode;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }
    }
}
