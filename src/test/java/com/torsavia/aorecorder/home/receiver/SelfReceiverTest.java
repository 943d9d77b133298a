/*
 * Drives the receiver's onReceive directly with bare action intents and checks its effects through
 * Robolectric's records of started and stopped services, a stored preference and the main looper.
 * setUp prepares the application and clears a static flag of the face-cam service before each
 * test. startedServices drains the started-service queue, so each call sees only what was started
 * since the previous call.
 */
package com.torsavia.aorecorder.home.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.LanguageUtils;
import unnamed.ScreenRecorder;

@RunWith(RobolectricTestRunner.class)
public class SelfReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // a face-cam start left pending by an earlier test class would turn its stop into a start
        // with "killSelf"
        ReflectionHelpers.setStaticField(FloatingFaceCamService.class, "serviceStarting", false);
    }

    /**
     * Pops every intent off the application's started-service queue in start order and leaves the
     * queue empty, so a second call returns only services started after the first.
     */
    private List<Intent> startedServices() {
        ShadowApplication shadow = shadowOf(app);
        List<Intent> intents = new ArrayList<>();
        for (Intent i = shadow.getNextStartedService(); i != null; i = shadow.getNextStartedService()) {
            intents.add(i);
        }
        return intents;
    }

    /** Pause and stop go to the recorder service and to the bubble, then ask for the status. */
    @Test
    public void pauseAndStopButtons() {
        new SelfReceiver().onReceive(app, new Intent("ActionRecorderPause"));
        List<Intent> intents = startedServices();
        // One pause yields exactly three starts, in this order: the recorder service's pause, the
        // bubble's pause and the status query.
        assertEquals(3, intents.size());
        assertEquals(ScreenRecorderService.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE", intents.get(0).getAction());
        assertEquals(FloatingService.class.getName(), intents.get(1).getComponent().getClassName());
        assertEquals("ACTION_PAUSE_RECORD", intents.get(1).getAction());
        assertEquals("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS", intents.get(2).getAction());

        new SelfReceiver().onReceive(app, new Intent("ActionRecorderStop"));
        // The queue was drained above, so index 0 here is the first start caused by the stop.
        intents = startedServices();
        assertEquals("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP", intents.get(0).getAction());
        assertEquals("ACTION_STOP_RECORD", intents.get(1).getAction());
    }

    /** Close stops the floating service and turns the face cam preference off. */
    @Test
    public void closeExitsBackgroundRecorder() {
        // Set true first, and read back with true as the default, so a false result can only come
        // from the receiver.
        LanguageUtils.putBoolean("OpenCamera", true);
        new SelfReceiver().onReceive(app, new Intent("ActionCloseBackgroundRecorder"));
        assertFalse(LanguageUtils.getBoolean("OpenCamera", true));
        List<String> stopped = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(FloatingFaceCamService.class.getName()));
        // Either path counts as closing the bubble: a stop of FloatingService, or a first started
        // intent carrying the "killSelf" extra in its place.
        assertTrue(stopped.contains(FloatingService.class.getName()) || startedServices().get(0).hasExtra("killSelf"));
    }

    /** The screenshot button asks the floating service for a screenshot half a second later. */
    @Test
    public void screenshotButton() {
        new SelfReceiver().onReceive(app, new Intent("ActionScreenShot"));
        // Nothing starts during onReceive itself, so the request has to be scheduled rather than
        // sent at once.
        assertTrue(startedServices().isEmpty());
        // Advancing the paused main looper by 500 ms runs the delayed task, which queues the
        // floating service start checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Intent> intents = startedServices();
        assertEquals(FloatingService.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("ACTION_START_SHOT_FROM_EXTERNAL", intents.get(0).getAction());
        assertEquals(103, ScreenRecorder.getInstance().getBufferSize());
    }
}
