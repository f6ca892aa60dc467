// Stand-in for the push SDK: registration without a push server.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * No push server exists here: registering gives the install a registration id, made once and kept
 * in the app's preferences.
 */
public class MiPushClient {
    private static final String PREFS = "push_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    /**
     * The appId and appKey are ignored: the real client registers with the push server and hands
     * the id to the app's receiver later, while here the id is made on the spot.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = sp.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REG_ID, regId).apply();
        }
        Logger.log("register push, regId:" + regId);
    }

    /**
     * The registration id, or null before registerPush.
     */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
