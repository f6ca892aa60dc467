// Stand-in for the share and third-party sign-in SDK: the entry point handing out platforms.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one Platform per name for the life of the process, so an authorisation is kept.
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Nothing to set up: the accounts live in memory (see Platform.setAccount).
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
