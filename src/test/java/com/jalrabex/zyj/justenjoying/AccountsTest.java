/*
 * Robolectric tests that drive the splash, guide, login, third-party sign-in, sign-up,
 * password-reset and profile-completion screens by launching activities, typing into fields and
 * clicking buttons. They use the inherited launch, next, started, click, notice, idleUntil, post,
 * register and server helpers. Replies arrive asynchronously, so each step that waits on the
 * backend idles the main looper until a toast, notice or started activity appears. Tests share
 * state through SPUtils preferences, the user saved by Contants, the RongIMClient connection, the
 * OkHttp cookie jar and server counters such as setBadTokens. Those values are set before the
 * screen is launched, because the screens read them on start.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.SPUtils;
import com.alderia.zyjlib.utils.http.OkCookieJar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrabex.zyj.justenjoying.common.CommonParams;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.activity.AppTextActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.CompleteActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.ForgetActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.GuideActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.LoginActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.SetPasswordActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.SignUpActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.SignUpNextActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import io.rong.imlib.RongIMClient;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash, guide, sign-in, sign-up, password reset and profile completion, run from their screens
 * against the backend stand-in.
 */
public class AccountsTest extends AppTestBase {

    /**
     * The Robolectric application, used for resources, preferences and the shadow that records
     * started activities.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Formats a string resource with arguments; for example, code_time with 60 gives the countdown
     * label expected on the code button.
     */
    private static String str(int res, Object... args) {
        return app().getString(res, args);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Advances the main looper's clock by d and runs the tasks that fall due, such as the
     * two-second splash delay or one countdown tick per second.
     */
    private static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Waits until a reply (or anything else) has made the latest toast say the text. */
    private static void toastSays(final String text) {
        // Polls by idling until the latest toast matches; equals is called on the expected text,
        // so no toast yet simply counts as false.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Stores the first-run flag as false so the welcome screen skips the guide pages.
     */
    private static void notFirstRun() {
        SPUtils.put(app(), CommonParams.SP_IS_FIRST, false);
    }

    /** A third-party account as the backend has it for that openId and type. */
    private static JSONObject thirdAccount(String openId, String type) {
        // Calls the backend's third-party login with the openId and type and parses its JSON
        // reply, so its id, phone and sex fields can be checked.
        return JSON.parseObject(post("consumer/consumer!appWXLogin", "openId", openId, "type", type));
    }

    private static String connectedUser() {
        // The user id the IM client reports as connected; tests compare it with the user id turned
        // into a string.
        return RongIMClient.getInstance().getCurrentUserId();
    }

    @Test
    public void guidePagesLeadToLoginOnce() {
        launch(WelcomeActivity.class, null);
        GuideActivity guide = next(GuideActivity.class);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.layoutCircles);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Five pages but only four dots: the dots stand for the first four pages, and on the fifth
        // they are hidden.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < 4; i++) {
                // Each dot container keeps its ImageView as its tag; the current page's dot must
                // be solid and the rest stroked.
                ImageView dot = (ImageView) dots.getChildAt(i).getTag();
                assertEquals(i == page ? R.drawable.shape_white_soild : R.drawable.shape_white_stroke,
                        shadowOf(dot.getDrawable()).getCreatedFromResId());
            }
            assertEquals(View.VISIBLE, dots.getVisibility());
        }
        pager.setCurrentItem(4, false);
        // Runs the posted page-change work so the dot visibility reflects page 4 before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dots.getVisibility());
        // The pager may keep several page views alive, so the go buttons are counted: exactly one,
        // the last page's, must be visible.
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View go = pager.getChildAt(i).findViewById(R.id.btnGo);
            if (go.getVisibility() == View.VISIBLE) shown.add(go);
        }
        assertEquals(1, shown.size());
        shown.get(0).performClick();
        // The default passed is true, so reading false proves the click wrote the flag.
        assertFalse((Boolean) SPUtils.get(app(), CommonParams.SP_IS_FIRST, true));
        assertTrue(guide.isFinishing());
        next(LoginActivity.class);

        // The next start skips the guide: no stored user, so the login screen after 2 s.
        launch(WelcomeActivity.class, null);
        // Nothing is started at once; the login screen appears only after the two-second delay
        // runs.
        assertNull(shadowOf(app()).getNextStartedActivity());
        idleFor(Duration.ofSeconds(2));
        started(LoginActivity.class);
    }

    @Test
    public void welcomeConnectsStoredUserAndOpensMain() {
        User user = register("13800000101", "123456");
        Contants.saveUser(app(), user);
        // Clearing the in-memory user makes the welcome screen load the saved user from storage
        // before connecting.
        Contants.user = null;
        notFirstRun();
        launch(WelcomeActivity.class, null);
        started(MainActivity.class);
        // Connecting the IM as this user shows the stored token was fetched and accepted.
        assertEquals("" + user.getId(), connectedUser());
    }

    @Test
    public void welcomeRoutesUserWithoutPhoneAndGivesUpOnBadTokens() {
        notFirstRun();
        JSONObject third = thirdAccount("welcome-open-id", "1");
        // This third-party account has no phone yet, so after the splash delay the welcome screen
        // routes to profile completion.
        Contants.saveUser(app(), JSON.toJavaObject(third, User.class));
        launch(WelcomeActivity.class, null);
        idleFor(Duration.ofSeconds(2));
        started(CompleteActivity.class);

        // Five fetches of a token the IM refuses, then the main screen with the error; no sixth fetch.
        Contants.saveUser(app(), register("13800000102", "123456"));
        // With six bad tokens queued, the welcome screen uses five; the sixth is left, so the next
        // two direct fetches return an expired token and then a good one.
        server.setBadTokens(6);
        launch(WelcomeActivity.class, null);
        started(MainActivity.class);
        assertEquals(str(R.string.rong_im_token_error), ShadowToast.getTextOfLatestToast());
        // Giving up means the IM never connected as the saved user.
        assertFalse(("" + Contants.user.getId()).equals(connectedUser()));
        assertTrue(post("consumer/consumer!getToken", "consumerId", "1").contains("expired:"));
        assertTrue(post("consumer/consumer!getToken", "consumerId", "1").contains("rctoken:"));
    }

    @Test
    public void loginSignsInAndOpensMain() {
        User user = register("13800000201", "pass201");
        LoginActivity login = signInAs("13800000201", "pass201");
        assertEquals("13800000201", Contants.getUser(app()).getPhone());
        assertEquals("13800000201", SPUtils.get(app(), "user_phone", ""));
        // The jar holds exactly one login cookie, and its value is the phone just used.
        assertEquals("[" + OkCookieJar.NAME + "=13800000201]", loginCookies());
        assertEquals("" + user.getId(), connectedUser());
        assertTrue(login.isFinishing());
        // Both the login call and the token call must have gone over TLS.
        assertTrue(server.overTls("/consumer/consumer!login") && server.overTls("/consumer/consumer!getToken"));

        // A second account in a row sends only its own phone.
        register("13800000203", "pass203");
        // After a second sign-in, the cookie list shows only the new phone, so the earlier login
        // cookie was replaced rather than kept beside it.
        signInAs("13800000203", "pass203");
        assertEquals("[" + OkCookieJar.NAME + "=13800000203]", loginCookies());
    }

    private static LoginActivity signInAs(String phone, String password) {
        // Launches login, fills both fields, clicks sign-in and waits until MainActivity is
        // started; the activity is returned so callers can check it finished.
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.editPhone, phone);
        type(login, R.id.editPsw, password);
        click(login, R.id.btnSignIn);
        started(MainActivity.class);
        return login;
    }

    /** The login cookies the next request carries. */
    private static String loginCookies() {
        List<String> cookies = new ArrayList<>();
        // Loads the cookies the client would send to the server's root, keeps those with the login
        // cookie name and prints them as a bracketed list such as [NAME=phone].
        for (Cookie cookie : MyHttpUtils.getClient().cookieJar().loadForRequest(HttpUrl.get("http://www.server.example/"))) {
            if (cookie.name().equals(OkCookieJar.NAME)) cookies.add(cookie.name() + "=" + cookie.value());
        }
        return cookies.toString();
    }

    @Test
    public void loginNoticesAndFailures() {
        register("13800000202", "pass202");
        LoginActivity login = launch(LoginActivity.class, null);
        // The agreement starts selected, so this click unselects it; every account action then
        // shows the accept-agreement notice and starts nothing.
        click(login, R.id.btnUserText);
        for (int id : new int[]{R.id.btnSignIn, R.id.btnSignUp, R.id.btnForgetPsw, R.id.qq}) {
            click(login, id);
            assertEquals(str(R.string.notice_accept_user_text), notice());
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Selecting the agreement again lets the empty-phone and empty-password checks run in
        // turn.
        click(login, R.id.btnUserText);
        click(login, R.id.btnSignIn);
        assertEquals(str(R.string.notice_input_phone), notice());
        type(login, R.id.editPhone, "13800000202");
        click(login, R.id.btnSignIn);
        assertEquals(str(R.string.notice_input_psw), notice());
        type(login, R.id.editPsw, "wrong");
        click(login, R.id.btnSignIn);
        // The failure arrives with the reply, so the test waits for the toast; no user is saved
        // afterwards.
        toastSays(str(R.string.sign_in_fail));
        assertNull(Contants.getUser(app()));
        // The phone typed is remembered even though sign-in failed.
        assertEquals("13800000202", ((EditText) launch(LoginActivity.class, null).findViewById(R.id.editPhone)).getText().toString());

        // After the first fetch, five more of a refused token; then the main screen with the error.
        server.setBadTokens(7);
        type(login, R.id.editPsw, "pass202");
        click(login, R.id.btnSignIn);
        started(MainActivity.class);
        assertEquals(str(R.string.rong_im_token_error), ShadowToast.getTextOfLatestToast());
        assertTrue(post("consumer/consumer!getToken", "consumerId", "1").contains("expired:"));
        assertTrue(post("consumer/consumer!getToken", "consumerId", "1").contains("rctoken:"));
    }

    @Test
    public void agreementTextOpens() {
        LoginActivity login = launch(LoginActivity.class, null);
        // The agreement toggle is selected when the screen opens.
        assertTrue(login.findViewById(R.id.btnUserText).isSelected());
        click(login, R.id.textUseText);
        AppTextActivity text = next(AppTextActivity.class);
        List<String> texts = visibleTexts(text);
        assertTrue(texts.contains(str(R.string.user_text)));
        String body = ((TextView) text.findViewById(R.id.text)).getText().toString();
        // The body is passed as the assertion message so a mismatch prints the loaded agreement
        // text.
        assertTrue(body, body.startsWith("用户协议") && body.contains("红包以积分发放"));
    }

    @Test
    public void weiboSignInErrorsCancelAndType() {
        // With no Weibo account set, the sign-in fails and the toast carries the user-info action
        // code.
        Platform.setAccount(SinaWeibo.NAME, null, null, null, null);
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.sina);
        toastSays("登陆失败 errorCode:" + Platform.ACTION_USER_INFOR);
        Platform.setAccount(SinaWeibo.NAME, "wb-open-302", "微博用户", "http://icon.example/w.png", "f");
        // The next authorisation is cancelled, which shows the cancel toast and saves no user.
        Platform.setCancelNext(true);
        click(login, R.id.sina);
        toastSays("登陆取消");
        assertNull(Contants.getUser(app()));
        // This third attempt succeeds; the new account has no phone, so profile completion opens.
        click(login, R.id.sina);
        started(CompleteActivity.class);
        JSONObject account = thirdAccount("wb-open-302", "3");
        // The Weibo account is stored under type 3, and the sex given as "f" is saved as "1".
        assertEquals(account.getIntValue("id"), Contants.getUser(app()).getId());
        assertEquals("1", account.getString("sex"));
    }

    @Test
    public void wechatUserCompletesProfileThenSignsInDirectly() {
        Platform.setAccount(Wechat.NAME, "wx-open-303", "微信用户", "http://icon.example/x.png", "m");
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.webChat);
        CompleteActivity complete = next(CompleteActivity.class);
        type(complete, R.id.editPhone, "13800000303");
        type(complete, R.id.editPsw, "pass303");
        click(complete, R.id.btnSure);
        started(MainActivity.class);
        // Completing the profile finishes both the completion screen and the login screen beneath
        // it.
        assertTrue(complete.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("13800000303", Contants.getUser(app()).getPhone());
        // Signed in as type 1, the sex given as "m" is kept as 0.
        JSONObject account = thirdAccount("wx-open-303", "1");
        assertEquals("13800000303", account.getString("phone"));
        assertEquals("0", account.getString("sex"));
        // Signing in with the phone and password just entered returns the same id, so the phone
        // and password were attached to the third-party account.
        assertEquals(Contants.getUser(app()).getId(),
                JSON.parseObject(post("consumer/consumer!login", "phone", "13800000303", "password", "pass303")).getIntValue("id"));

        // Signed in again, the account has a phone now: token, IM, main screen.
        login = launch(LoginActivity.class, null);
        click(login, R.id.webChat);
        started(MainActivity.class);
        assertEquals("" + Contants.getUser(app()).getId(), connectedUser());
    }

    @Test
    public void completeNotices() {
        register("13800000304", "123456");
        // The saved user is a type-2 third-party account with no phone, which is what the
        // completion screen edits.
        Contants.saveUser(app(), JSON.toJavaObject(thirdAccount("complete-open-304", "2"), User.class));
        CompleteActivity complete = launch(CompleteActivity.class, null);
        click(complete, R.id.btnSure);
        assertEquals(str(R.string.notice_input_phone), notice());
        type(complete, R.id.editPhone, "13800000304");
        click(complete, R.id.btnSure);
        assertEquals(str(R.string.notice_input_login_psw), notice());
        type(complete, R.id.editPsw, "pass304");
        click(complete, R.id.btnSure);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "手机号码已注册".equals(notice());
            }
        });
        // The rejected phone is not copied into the saved user, and the screen stays open for
        // another try.
        assertTrue(Contants.getUser(app()).getPhone().isEmpty());
        assertFalse(complete.isFinishing());
    }

    @Test
    public void signUpCountsDownAndOpensMain() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btnSignUp);
        final SignUpActivity signUp = next(SignUpActivity.class);
        assertTrue(visibleTexts(signUp).contains(str(R.string.sign_up)));
        type(signUp, R.id.editPhone, "13800000401");
        click(signUp, R.id.btnGetCode);
        final TextView getCode = (TextView) signUp.findViewById(R.id.btnGetCode);
        // The countdown starts only after the code request's reply, so the test waits for the
        // label to read 60.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return str(R.string.code_time, 60).equals(getCode.getText().toString());
            }
        });
        assertFalse(getCode.isEnabled());
        // One second later the label reads 59; another sixty seconds bring back the original label
        // and re-enable the button.
        idleFor(Duration.ofSeconds(1));
        assertEquals(str(R.string.code_time, 59), getCode.getText().toString());
        idleFor(Duration.ofSeconds(60));
        assertEquals(str(R.string.get_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code is read from the server's record of the last code sent to this phone.
        type(signUp, R.id.editCode, server.lastCode("13800000401"));
        click(signUp, R.id.btnSure);
        SignUpNextActivity next = next(SignUpNextActivity.class);
        type(next, R.id.editPsw, "pass401");
        type(next, R.id.editPswAgain, "pass401");
        click(next, R.id.btnSure);
        started(MainActivity.class);
        assertEquals("13800000401", Contants.getUser(app()).getPhone());
    }

    @Test
    public void signUpNotices() {
        register("13800000402", "123456");
        SignUpActivity signUp = launch(SignUpActivity.class, null);
        click(signUp, R.id.btnGetCode);
        assertEquals(str(R.string.notice_input_phone), notice());
        type(signUp, R.id.editPhone, "13800000402");
        click(signUp, R.id.btnGetCode);
        // Waits until the server has issued a code before reading it.
        idleUntil(() -> server.lastCode("13800000402") != null);
        final String code = server.lastCode("13800000402");
        click(signUp, R.id.btnSure);
        assertEquals(str(R.string.notice_input_code), notice());
        // Appending a digit makes the code wrong, and the backend's reply shows the code-error
        // notice.
        type(signUp, R.id.editCode, code + "1");
        click(signUp, R.id.btnSure);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return str(R.string.code_error).equals(notice());
            }
        });
        type(signUp, R.id.editCode, code);
        click(signUp, R.id.btnSure);
        SignUpNextActivity next = next(SignUpNextActivity.class);
        type(next, R.id.editPsw, "pass402");
        // The mismatch is caught on the screen before any request, so its notice is checked
        // without waiting.
        type(next, R.id.editPswAgain, "pass40");
        click(next, R.id.btnSure);
        assertEquals(str(R.string.notice_psw_not_same), notice());
        type(next, R.id.editPswAgain, "pass402");
        click(next, R.id.btnSure);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return str(R.string.notice_phone_has_sign_up).equals(notice());
            }
        });
        assertNull(Contants.getUser(app()));
    }

    /** Phone and code on the forget screen, then the two new passwords; returns the password screen. */
    private static SetPasswordActivity resetPassword(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btnForgetPsw);
        final ForgetActivity forget = next(ForgetActivity.class);
        assertTrue(visibleTexts(forget).contains(str(R.string.forget_psw)));
        type(forget, R.id.editPhone, phone);
        click(forget, R.id.btnGetCode);
        // A disabled code button means the countdown has begun, so a code has been issued and can
        // be read.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((TextView) forget.findViewById(R.id.btnGetCode)).isEnabled();
            }
        });
        type(forget, R.id.editCode, server.lastCode(phone));
        click(forget, R.id.btnSure);
        SetPasswordActivity set = next(SetPasswordActivity.class);
        type(set, R.id.editPsw, password);
        type(set, R.id.editPswAgain, password);
        click(set, R.id.btnSure);
        // The password screen is returned after the submit click; its reply is checked through
        // toasts by the callers.
        return set;
    }

    @Test
    public void forgottenPasswordIsReset() {
        register("13800000501", "old501");
        resetPassword("13800000501", "new501");
        toastSays(str(R.string.update_success));
        // A successful reset opens the login screen, where the new password signs in.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.editPhone, "13800000501");
        type(login, R.id.editPsw, "new501");
        click(login, R.id.btnSignIn);
        started(MainActivity.class);
        assertEquals("13800000501", Contants.getUser(app()).getPhone());
        // The old password no longer works: the login endpoint answers "0".
        assertEquals("0", post("consumer/consumer!login", "phone", "13800000501", "password", "old501"));
    }

    @Test
    public void resetOfUnknownPhoneFails() {
        // No account has this phone, so the reset reply is a failure toast and no screen is
        // opened.
        resetPassword("13800000502", "new502");
        toastSays(str(R.string.update_fail));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
