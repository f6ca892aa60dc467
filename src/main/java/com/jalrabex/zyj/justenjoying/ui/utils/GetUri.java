/*
 * Builds an app-store intent for this package and checks whether any installed activity can handle
 * it, so the caller starts it only when judge returns false.
 */
package com.jalrabex.zyj.justenjoying.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in an app store, for the update prompt.
 */
public class GetUri {

    /**
     * An ACTION_VIEW intent for market://details?id=<this package>, which any installed store can
     * take.
     */
    public static Intent getIntent(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * True when no installed activity can open the intent, so starting it would fail.
     */
    public static boolean judge(Activity activity, Intent intent) {
        // Flags 0 lists every matching activity without filtering; an empty list means
        // startActivity would throw ActivityNotFoundException.
        return activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
