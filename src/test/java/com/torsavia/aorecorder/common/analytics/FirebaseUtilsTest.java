/*
 * Robolectric test of the Firebase helper with no real backend. It initialises Common and
 * Firebase, builds the permission guide screen and looks for its page event in the
 * FirebaseAnalytics log. It then reads the cloud settings, which keep their fallback values even
 * after the main looper runs any pending callbacks.
 */
package com.torsavia.aorecorder.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torsavia.aorecorder.common.utils.CloudUtils;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.guide.permission.FloatPermissionGuideAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilsTest {

    /** Once Firebase is up a screen's page event reaches Analytics; with no config server the cloud config and the rate reset interval (one day) fall back. */
    @Test
    public void eventsSentAndCloudConfigFallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        FirebaseUtils.initFirebase(app);

        Robolectric.buildActivity(FloatPermissionGuideAct.class).setup();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("Guide_PermissionPage ")));

        // The cloud config is empty both before and after idling, so no fetched value replaced the
        // fallback.
        assertEquals(0, FirebaseUtils.getCloudConfig().length());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FirebaseUtils.getCloudConfig().length());
        assertEquals(2, CloudUtils.getRateCloudType());
        // The interval is in seconds: 24 × 60 × 60 = 86400, one day.
        assertEquals(24 * 60 * 60, FirebaseUtils.getResetRateTimeInterval());
    }
}
