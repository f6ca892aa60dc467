/*
 * Splash screen that decides where the app goes at launch. getContentLayout sends a first run to
 * GuideActivity and finishes. Otherwise initView routes a logged-in user with a phone into a token
 * fetch, a stored user without a phone to CompleteActivity, and anyone else to LoginActivity. The
 * token reply arrives as what 1 and is used to connect RongIM, and connectCallback turns the
 * outcome back into handler messages that start the next screen and finish this one.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.SPUtils;
import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.CommonParams;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.Response;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class WelcomeActivity extends BaseActivity {


    @Override
    protected int getContentLayout() {
        // SPUtils.get defaults to true, so a missing flag counts as a first run. initView depends
        // on isFirst being set here.
        isFirst = (boolean) SPUtils.get(this, CommonParams.SP_IS_FIRST, true);
        if (isFirst) {
            GuideActivity.start(this);
            finish();
        }
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        // A first run has already gone to GuideActivity and finished in getContentLayout, so no
        // route is scheduled.
        if (!isFirst) {
            int delayTime = 2000;
            // A user with a phone starts the token fetch at once. The other two routes wait 2000 ms.
            if (Contants.isLogin(mContext) && !TextUtils.isEmpty(Contants.getUser(mContext).getPhone())) {
                getHandler().sendEmptyMessage(WHAT_get_token);
            } else if(Contants.getUser(mContext)!=null&&TextUtils.isEmpty(Contants.getUser(mContext).getPhone())){
                getHandler().sendEmptyMessageDelayed(WHAT_go_complete_user, delayTime);
            } else {
                getHandler().sendEmptyMessageDelayed(WHAT_go_login, delayTime);
            }
        }
    }

    /**
     * These what values must stay distinct from 1, the token reply, and from -4, because all of
     * them are handled in the same switch.
     */
    public final int WHAT_go_main = 2;
    public final int WHAT_go_login = 3;
    public final int WHAT_go_complete_user = 5;
    public final int WHAT_get_token = 4;
    boolean isFirst;
    @Override
    public void onClick(View v) {

    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_go_main:
                        MainActivity.start(mContext);
                        finish();

                        break;
                    case WHAT_get_token:
                        // countGetToken starts at 0, so messages 1 to 5 each call getToken. The
                        // sixth message, sent after the fifth onTokenIncorrect, shows the error
                        // toast and goes to MainActivity without a connection.
                        countGetToken++;
                        if (countGetToken > 5) {
                            T.showShort(mContext, getString(R.string.rong_im_token_error));
                            getHandler().sendEmptyMessage(WHAT_go_main);
                        } else {
                            getToken();
                        }
                        break;
                    case WHAT_go_complete_user:
                        CompleteActivity.start(mContext);
                        finish();
                        break;
                    case -4:
                        getHandler().sendEmptyMessage(WHAT_go_login);
                        break;
                    case WHAT_go_login:
                        LoginActivity.start(mContext);
                        finish();
                        break;
                    case 1:
                        // Case 1 is the getToken reply, and its object is cast to
                        // Response.ResultBean. A null reply skips RongIM and goes straight to the
                        // main screen.
                        if (msg.obj != null) {
                            Response.ResultBean token = (Response.ResultBean) msg.obj;
                            connectRongIM(token.getToken());
                        } else {
                            sendEmptyMessage(WHAT_go_main);
                        }
                        break;
                    // Any other what value, including -4 above, ends on the login screen.
                    default:
                        getHandler().sendEmptyMessage(WHAT_go_login);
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

    private void getToken() {
        // The user is read again on each attempt. consumerId is sent as the user's id converted to
        // text.
        User user = Contants.getUser(mContext);
        TaskUser.getToken(getThis(), 1, new ParamsBuilder().put("consumerId", "" + user.getId()).put("imgUrl", user.getCompleteProtrait()).put("name", user.getNickname()).build());
    }

    /**
     * 连接融云服务器
     */
    private void connectRongIM(String token) {
        RongIM.connect(token, connectCallback);
    }

    /**
     * This counter is shared by the first fetch and every retry from onTokenIncorrect and is never
     * reset, so an activity instance makes at most five getToken calls.
     */
    int countGetToken = 0;

    /**
     * Only onTokenIncorrect retries. Success and any other error both continue to MainActivity, so
     * an IM failure does not block entry to the app.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        /**
         * Token 错误，重新获取 Token
         */
        @Override
        public void onTokenIncorrect() {
            L.i("on token error");
            getHandler().sendEmptyMessage(WHAT_get_token);
        }

        /**
         * 连接融云成功
         * @param userId 当前 token 对应的用户 id
         */
        @Override
        public void onSuccess(String userId) {
            L.i("RongIM connect Success");
            getHandler().sendEmptyMessage(WHAT_go_main);
        }

        /**
         * 连接融云失败
         * @param errorCode 错误码
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            L.i("RongIM connect error code:" + errorCode);
            getHandler().sendEmptyMessage(WHAT_go_main);
        }
    };
}
