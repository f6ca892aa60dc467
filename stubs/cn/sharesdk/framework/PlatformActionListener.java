// Stand-in for the share and third-party sign-in SDK: the callback of a platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of showUser or share. The stand-in calls it on the main looper.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
