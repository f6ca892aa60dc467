/*
 * Base for app tests run under Robolectric. One backend server serves the whole JVM and is reached
 * through proxy and trust-store system properties. Helpers post forms, register and sign in users,
 * drive the main looper, and read screens and dialogs. Static app state is reset before each test,
 * and every screen opened through launch is ended after it. Replies arrive on OkHttp's threads and
 * are posted to the main looper, so the waiting helpers keep running that looper until their
 * condition holds or ten seconds pass.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.http.OkCookieJar;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.model.Response;
import com.jalrabex.zyj.justenjoying.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, which the app reaches through the
 * http.proxyHost / http.proxyPort and https.proxyHost / https.proxyPort settings, trusting its
 * certificate; the code's own addresses stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the first test's server serves every later test in the same JVM; nothing here
     * stops it.
     */
    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Runs once per JVM, and the properties must be set before the first request, since the
        // JVM's default SSL context reads the trust store when it is first built.
        if (server == null) {
            server = BackendServer.start(0);
            // Plain HTTP goes to the server's port, and HTTPS goes to its separate tunnel port,
            // whose certificate the key store set below makes trusted.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
            System.setProperty("javax.net.ssl.trustStore", server.keyStore());
            System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.STORE_PASSWORD);
        }
        // The signed-in user, the local broadcast manager and ButterKnife's click guard are
        // static, and would outlive one test's application and its screens.
        Contants.user = null;
        // Clearing the singleton makes the next getInstance build a fresh manager for this test's
        // application, so receivers registered in earlier tests are not reached.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // ButterKnife turns this flag off on a click and back on from a posted task; if a test
        // ends before that task runs, every later tap would be ignored.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Writes a static field by reflection, passing null as the target; a renamed field throws
     * NoSuchFieldException and fails the setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Posts a form to the backend the way the app does and returns the reply's body. */
    protected static String post(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url("http://www.server.example/" + path).post(form.build()).build();
        try {
            // Runs synchronously on the calling thread with the app's own client, so its cookies
            // and proxy settings apply. The body is returned whatever the status, and an
            // IOException becomes an AssertionError.
            return MyHttpUtils.getClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers an account on the backend with the code it sent, and returns it signed in. */
    protected static User register(String phone, String password) {
        post("consumer/consumer!sendNoteCode", "phone", phone);
        // The code has to be read after sendNoteCode, since lastCode returns what the server sent
        // to that phone.
        post("consumer/consumer!register", "phone", phone, "code", server.lastCode(phone), "newPassword", password);
        // Only the login reply is parsed, so calling this again for a phone that is already
        // registered still returns whatever user the login gives.
        return MyJsonUtils.JsonO(post("consumer/consumer!login", "phone", phone, "password", password), User.class);
    }

    /** A registered user, stored as the app's signed-in user and connected to the IM. */
    protected static User signIn(String phone) {
        User user = register(phone, "123456");
        Contants.saveUser(RuntimeEnvironment.getApplication(), user);
        ((OkCookieJar) MyHttpUtils.getClient().cookieJar()).refreshLoginCookie(phone);
        String reply = post("consumer/consumer!getToken", "consumerId", "" + user.getId());
        // The IM token from getToken connects the kit; the callbacks do nothing, so the outcome
        // only shows in later screens.
        RongIM.connect(MyJsonUtils.JsonO(reply, Response.class).getResult().getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Runs the work the connect posted to the main thread before the user is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    /** Runs the main looper until the condition holds, as replies arrive on OkHttp's threads. */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // A failed assertion is an Error, not an Exception, so it passes the catch below
                // unwrapped; only a condition that throws is wrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Sleeping lets OkHttp's threads deliver their replies, which the next idle then
                // runs.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts a screen the intent matches and returns that intent; the other screens started are dropped. */
    protected static Intent started(final Predicate<Intent> match) {
        // A one-slot array lets the lambda hand the match out.
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent intent;
            // Each call removes an intent from Robolectric's queue, so intents that don't match
            // are lost to later calls; the queue is drained on every poll.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the app starts the screen, without creating it. */
    protected static Intent started(final Class<? extends Activity> type) {
        // Matches on the component's class name; an intent with no component never matches.
        return started(intent -> intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()));
    }

    /** Waits for the next screen the app starts and launches it with the intent it sent. */
    protected static <T extends Activity> T next(Class<T> type) {
        return launch(type, started(type));
    }

    /** Screens launched by the test; closed after it, as their receivers outlive the test. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so closeScreens can end it; the list is static and is cleared after each test.
        launched.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Ends screens in launch order. Subclasses also call this mid-test to close one user's
        // screens before another user signs in.
        for (ActivityController<?> controller : launched) controller.pause().stop().destroy();
        launched.clear();
    }

    /** Taps the view and lets the looper run: ButterKnife's listeners ignore taps until it has run once. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest notice dialog on screen (a loading dialog may have come later), or null. */
    protected static String notice() {
        // Shown dialogs are listed in the order they were shown, so the scan starts from the
        // latest.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            // Dismissed dialogs, ProgressDialogs and dialogs without the standard message view are
            // passed over.
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(Dialog dialog) {
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) return;
        // Empty texts are left out; the rest are gathered depth-first, in layout order, untrimmed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
