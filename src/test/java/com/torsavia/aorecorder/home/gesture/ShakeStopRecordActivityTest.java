/*
 * Checks the screen shown after a shake has stopped a recording. Its "stop and close" action
 * switches shake control off in ScreenRecorder, shows a toast and finishes the activity. Pausing
 * the screen then leaves a preference flag saying that the screen has been shown, so it is not
 * offered again.
 */
package com.torsavia.aorecorder.home.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LanguageUtils;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;
import unnamed.ShakeControlMode;

@RunWith(RobolectricTestRunner.class)
public class ShakeStopRecordActivityTest {

    /** After a shake stop, "turn off" disables shake control and the screen is not offered again. */
    @Test
    public void turnOffShakeControl() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // The stop state is stored first so that the change to disabled after the click can be
        // seen.
        ScreenRecorder.getInstance().setShakeControlState(ShakeControlMode.SHAKE_CONTROL_STOP);
        // The activity is started with a FilePath extra. The test never creates that file, and
        // only the close action is exercised.
        ShakeStopRecordActivity activity = Robolectric.buildActivity(ShakeStopRecordActivity.class,
                new Intent(app, ShakeStopRecordActivity.class).putExtra("FilePath", "/none.mp4")).setup().get();
        activity.findViewById(ResourceIds.tv_stop_and_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ShakeControlMode.SHAKE_CONTROL_DISABLE, ScreenRecorder.getInstance().getShakeControlState());
        assertEquals("Shake control is off", ShadowToast.getTextOfLatestToast());
        // The controller was only taken to resume, so onPause is driven by hand before the
        // shown-once flag is read.
        activity.onPause();
        assertTrue(LanguageUtils.getBoolean("HaveShowShakeToStopRecordActivity", false));
    }
}
