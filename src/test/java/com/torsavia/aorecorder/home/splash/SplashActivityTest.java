/*
 * Checks where the splash screen sends the user. Each test builds the activity through its whole
 * start-up, expects it to finish at once and reads the next activity it started.
 */
package com.torsavia.aorecorder.home.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.splash.guide.FloatViewGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before each test, so every splash build sees both initialised with the test
     * application.
     */
    @Before
    public void appStart() {
        Common.init(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    private Intent next() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If no activity was started, getNextStartedActivity returns null and the caller's
        // getComponent fails.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Without the overlay permission, a first start goes on to the permission onboarding. */
    @Test
    public void firstStartShowsOnboarding() {
        // Without the overlay permission the route must be the onboarding screen.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(FloatViewGuideActivity.class.getName(), next().getComponent().getClassName());
    }
}
