/*
 * Login screen offering phone-and-password sign-in and third-party sign-in through ShareSDK, then
 * connecting to RongIM before opening the main screen. Clicks go through onClick, which gates most
 * actions on btnUserText's selected state, used as agreement to the user text. Sign-in replies
 * reach the handler by message code. A parsed User is saved, then a RongIM token is requested and
 * connected, and the connect callback posts either a retry or the jump to MainActivity. The
 * handler hides the loading indicator on every message, so each showLoading ends with the next
 * reply.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.SPUtils;
import com.alderia.zyjlib.utils.T;
import com.alderia.zyjlib.utils.http.OkCookieJar;
import com.jalrabex.zyj.justenjoying.MainActivity;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.Response;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Message codes shared by the requests and the handler's switch. They must stay distinct from
     * 1 (password sign-in), -3 and the WHAT_ values below, or replies would be routed to the wrong
     * case.
     */
    private final int HTTP_sign_in_third = 2;
    private final int HTTP_get_token = 3;

    @Bind(R.id.editPhone)
    EditText editPhone;
    @Bind(R.id.editPsw)
    EditText editPsw;
    @Bind(R.id.btnForgetPsw)
    TextView btnForgetPsw;
    @Bind(R.id.btnSignIn)
    ImageView btnSignIn;
    @Bind(R.id.btnSignUp)
    TextView btnSignUp;
    @Bind(R.id.btnUserText)
    ImageView btnUserText;
    @Bind(R.id.qq)
    ImageView qq;
    @Bind(R.id.webChat)
    ImageView webChat;
    @Bind(R.id.sina)
    ImageView sina;
    @Bind(R.id.textUseText)
    TextView textUseText;

    public final int WHAT_go_main = 0x04;//跳转到主页面
    public final int WHAT_get_token = 0x05;//获取token
    /**
     * Counts token retries caused by a rejected token. It is never reset in this class, so the
     * limit applies across the activity's lifetime.
     */
    int countGetToken = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setBarColor(R.color.red);
        // Prefills the phone stored by the last sign-in attempt, which is empty on first run. The
        // agreement toggle starts selected, so actions are allowed until the user clears it.
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        editPhone.setText(phone);
        btnUserText.setSelected(true);
    }

    @Override
    @OnClick({R.id.btnForgetPsw, R.id.btnSignIn, R.id.qq, R.id.webChat, R.id.sina, R.id.btnUserText, R.id.textUseText, R.id.btnSignUp})
    public void onClick(View view) {
        // Forget-password, sign-in, sign-up and the three platform buttons all require btnUserText
        // to be selected. The toggle itself and textUseText, which opens the text, do not.
        switch (view.getId()) {
            case R.id.btnForgetPsw://忘记密码
                if (!btnUserText.isSelected()) {
                    notice(R.string.notice_accept_user_text);
                    return;
                }
                ForgetActivity.start(mContext);
                break;
            case R.id.btnSignIn://登录
                signIn();
                break;
            case R.id.qq:
                Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                authorize(qq);
                break;
            case R.id.webChat:
                Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.sina:
                Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                authorize(sina);
                break;
            // Flips the selected state, which is the only thing the agreement checks read.
            case R.id.btnUserText:
                boolean isSe = btnUserText.isSelected();
                btnUserText.setSelected(!isSe);
                break;
            case R.id.textUseText:
                AppTextActivity.start(mContext);
                break;
            case R.id.btnSignUp:
                if (!btnUserText.isSelected()) {
                    notice(R.string.notice_accept_user_text);
                    return;
                }
                SignUpActivity.start(mContext);
                break;
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs before the switch, so every reply, error or internal message ends the
                // loading indicator.
                hiddenLoading();
                switch (msg.what) {
                    case -3://请求服务器出错、客户端拦截错误信息、json自定义none
                        T.showShort(mContext, getString(R.string.request_fail));
                        break;
                    // 1 is the code signIn passes for password sign-in and third-party sign-in
                    // uses HTTP_sign_in_third. Both replies carry User JSON and are handled the
                    // same way.
                    case 1:
                    case HTTP_sign_in_third:
                        handleSignIn(msg);
                        break;
                    case HTTP_get_token:
                        // The reply object is cast to Response.ResultBean. A null object leaves
                        // the user on this screen with the loading hidden.
                        if (msg.obj != null) {
                            Response.ResultBean resultBean = (Response.ResultBean) msg.obj;
                            connectRongIM(resultBean.getToken());
                        }
                        break;
                    case WHAT_go_main://跳转到主页面
                        MainActivity.start(mContext);
                        finish();
                        break;
                    // Reached when RongIM rejects the token. The count increments first, so the
                    // first to fifth messages request a new token and the sixth gives up and goes
                    // to the main screen with an error notice.
                    case WHAT_get_token://获取token
                        countGetToken++;
                        if (countGetToken > 5) {
                            getHandler().sendEmptyMessage(WHAT_go_main);
                            T.showShort(mContext, getString(R.string.rong_im_token_error));
                        } else {
                            getToken();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes this screen once the info-completion flow broadcasts this action. The
                // filter below names the same string, so both must change together.
                switch (intent.getAction()) {
                    case "ACTION_complete_user":
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return new IntentFilter("ACTION_complete_user");
    }

    /**
     * Parses the reply into a User; a null object or a failed parse shows the sign-in failure
     * notice. On success, the login flag, the user and the cookie phone are stored before
     * branching. An empty phone sends the user to CompleteActivity. Otherwise the phone is
     * remembered and the token request starts, which reads the user just saved.
     */
    private void handleSignIn(Message msg) {
        if (msg.obj != null) {
            String json = msg.obj.toString();
            User user = MyJsonUtils.JsonO(json, User.class);
            if (user != null) {
                SPUtils.put(mContext, "is_login", true);
                Contants.saveUser(mContext, user);
                OkCookieJar jar = (OkCookieJar) MyHttpUtils.getClient().cookieJar();
                jar.refreshLoginCookie(user.getPhone());
                if (TextUtils.isEmpty(user.getPhone())) {
                    CompleteActivity.start(mContext);//补全信息
                } else {
                    SPUtils.put(mContext, "user_phone", user.getPhone());
                    getToken();
                }
            } else {
                T.showShort(mContext, getString(R.string.sign_in_fail));
            }
        } else {
            T.showShort(mContext, getString(R.string.sign_in_fail));
        }
    }

    /**
     * Reads the saved user, so handleSignIn must store it first. The reply arrives as
     * HTTP_get_token, and the handler hides the loading shown here.
     */
    private void getToken() {
        User user = Contants.getUser(mContext);
        showLoading();
        TaskUser.getToken(getThis(), HTTP_get_token, new ParamsBuilder().put("consumerId", user.getId() + "")
                .put("imgUrl", user.getProtrait()).put("name", user.getNickname()).build());
    }

    /**
     * Checks run in order: agreement, then phone, then password. Each shows its own notice and
     * stops. The phone is stored before the request, so it is kept even if sign-in fails.
     */
    private void signIn() {
        if (!btnUserText.isSelected()) {
            notice(R.string.notice_accept_user_text);
        } else if (TextUtils.isEmpty(editPhone.getText())) {
            notice(R.string.notice_input_phone);
        } else if (TextUtils.isEmpty(editPsw.getText())) {
            notice(R.string.notice_input_psw);
        } else {
            SPUtils.put(mContext, "user_phone", editPhone.getText());
            showLoading();
            TaskUser.signIn(getThis(), 1, editPhone.getText().toString(), editPsw.getText().toString());
        }
    }

    //第三方登录
    public void signInThird(Platform p) {
        L.i("signInThird name:" + p.getDb().getUserName() + " imgUrl:" + p.getDb().getUserIcon() + " imgUrl:" + p.getDb().getUserIcon() + " sex:" + p.getDb().getUserGender());
        //1代表使用微信登陆  2代表使用QQ登陆  3代表使用微博登陆
        int type;
        // Any platform other than Wechat and QQ falls to 3, so a further platform added to onClick
        // would also be sent as 3.
        if (p.getName().equals(Wechat.NAME)) {
            type = 1;
        } else if (p.getName().equals(QQ.NAME)) {
            type = 2;
        } else {
            type = 3;
        }
        // Sex is sent as "0" only when the platform reports "m"; any other value, including null,
        // becomes "1". The reply arrives at the handler as HTTP_sign_in_third.
        TaskUser.signInThird(getThis(), HTTP_sign_in_third, ParamsBuilder.buildMap().put("wxName", p.getDb().getUserName())
                .put("imgUrl", p.getDb().getUserIcon()).put("openId", p.getDb().getUserId()).put("type", type + "")
                .put("sex", "m".equals(p.getDb().getUserGender()) ? "0" : "1").build());
    }

    /**
     * A null platform does nothing and shows no loading. A cached, valid authorization with a user
     * id skips the platform round trip and signs in straight away. Otherwise showUser starts the
     * platform flow, whose result returns through onComplete, onError or onCancel below.
     */
    private void authorize(Platform plat) {
        if (!btnUserText.isSelected()) {
            notice(R.string.notice_accept_user_text);
            return;
        }
        if (plat != null) {
            showLoading();

            if (plat.isAuthValid()) {
                String userId = plat.getDb().getUserId();
                if (userId != null) {
                    signInThird(plat);
                    return;
                }
            }
            plat.setPlatformActionListener(this); // 设置授权回调
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The loading is hidden before signInThird, which does not show it again, so the server
        // request runs without the indicator.
        hiddenLoading();
        signInThird(platform);
    }

    @Override
    public void onError(Platform platform, int errorCode, Throwable throwable) {
        T.showShort(mContext, "登陆失败 errorCode:" + errorCode);
        hiddenLoading();
        L.i("share third login onError code:" + errorCode);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Error and cancel only notify and hide the loading, leaving the user on this screen to
        // try again.
        T.showShort(mContext, "登陆取消");
        hiddenLoading();
        L.i("share third login onCancel code:" + i);
    }

    /* ----------------------------- rong im start ---------------------------- */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {

        @Override
        public void onTokenIncorrect() {
            L.i("on token error");
            // A rejected token goes back through the handler as WHAT_get_token, where the retry
            // limit applies.
            getHandler().sendEmptyMessage(WHAT_get_token);
        }

        @Override
        public void onSuccess(String userId) {
            getHandler().sendEmptyMessage(WHAT_go_main);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            L.i("RongIM connect error code:" + errorCode);
            getHandler().sendEmptyMessage(WHAT_go_main);
        }
    };
    //连接融云
    private void connectRongIM(String token) {
        // Results arrive on connectCallback, whose handler messages carry the flow on.
        RongIM.connect(token, connectCallback);
    }
}
