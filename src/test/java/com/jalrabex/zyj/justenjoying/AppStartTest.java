/*
 * Starts the app from WelcomeActivity with no one signed in, follows the screens it starts until
 * it reaches GuideActivity, and prints that screen's class name and visible texts.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.Activity;

import com.jalrabex.zyj.justenjoying.ui.activity.GuideActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The start command: BaseApplication comes from the manifest, WelcomeActivity is launched and the
 * screen it reaches is printed with its visible texts. On a first run that is the guide.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstRunReachesTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        launch(WelcomeActivity.class, null);
        // next waits until GuideActivity is started, dropping any screen started before it, then
        // launches it with the intent the app sent.
        Activity screen = next(GuideActivity.class);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + visibleTexts(screen));
    }
}
