// Stand-in for the share and third-party sign-in SDK: one sign-in / share platform.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A platform by name. No client app or server exists here: a platform has an account only after
 * setAccount, and showUser / share answer on the main looper with onComplete when it has one,
 * onError when not, or onCancel when setCancelNext asked for it.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** platform name -> {id, userName, icon, gender} */
    private static final Map<String, String[]> accounts = new HashMap<>();
    private static boolean cancelNext;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /**
     * Sets the account the platform's user signs in with; an id of null removes it.
     */
    public static synchronized void setAccount(String platformName, String id, String userName,
                                               String icon, String gender) {
        if (id == null) {
            accounts.remove(platformName);
        } else {
            accounts.put(platformName, new String[]{id, userName, icon, gender});
        }
    }

    /**
     * The next showUser or share is cancelled by the user.
     */
    public static synchronized void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * True once showUser has completed, as long as the account still exists.
     */
    public boolean isAuthValid() {
        synchronized (Platform.class) {
            return db.getUserId() != null && accounts.containsKey(name);
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Whether to skip the platform's client app; there is none here.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Authorises and reads the user of the account into getDb().
     */
    public void showUser(String account) {
        // The account argument is ignored, so the account set for this platform is always the one
        // read; in the SDK, a non-null account asks for that other user's details.
        answer(ACTION_USER_INFOR, true);
    }

    public void share(ShareParams params) {
        // The params are never read and nothing is sent, unlike the SDK, where share delivers this
        // content to the platform.
        answer(ACTION_SHARE, false);
    }

    private void answer(final int action, final boolean fillDb) {
        final boolean cancel;
        final String[] user;
        synchronized (Platform.class) {
            cancel = cancelNext;
            cancelNext = false;
            user = accounts.get(name);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    if (listener != null) listener.onCancel(Platform.this, action);
                } else if (user == null) {
                    if (listener != null) listener.onError(Platform.this, action, new Throwable("no account on " + name));
                } else {
                    HashMap<String, Object> res = new HashMap<>();
                    if (fillDb) {
                        db.fill(user[0], user[1], user[2], user[3]);
                        res.put("id", user[0]);
                        res.put("nickname", user[1]);
                        res.put("icon", user[2]);
                        res.put("gender", user[3]);
                    }
                    if (listener != null) listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /**
     * What to share; a platform's ShareParams may add its own fields.
     */
    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
    }
}
