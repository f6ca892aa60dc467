// Stand-in for the IM SDK's sample app helpers (io.rong.app): keeps the callback of the location pick under way.
package io.rong.app;

import io.rong.imkit.RongIM;

public class DemoContext {
    private static DemoContext sInstance;

    private RongIM.LocationProvider.LocationCallback lastLocationCallback;

    public static DemoContext getInstance() {
        if (sInstance == null) {
            sInstance = new DemoContext();
        }
        return sInstance;
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return lastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.lastLocationCallback = lastLocationCallback;
    }
}
