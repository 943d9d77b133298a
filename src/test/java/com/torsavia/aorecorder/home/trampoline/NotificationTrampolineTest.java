/*
 * Checks the notification trampoline, which turns a notification action into service calls. Each
 * test launches it with one action string and expects it to finish after its setup. The test then
 * reads the services it started or stopped from the application shadow.
 */
package com.torsavia.aorecorder.home.trampoline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTrampolineTest {

    /** On API 31+ the notification's resume button opens the trampoline, which resumes and closes. */
    @Test
    public void resumeButtonResumesAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // The intent's action alone selects what the trampoline does; setup runs its whole
        // start-up before the checks.
        NotificationTrampoline activity = Robolectric.buildActivity(NotificationTrampoline.class,
                new Intent(app, NotificationTrampoline.class).setAction("ActionRecorderResume")).setup().get();
        assertTrue(activity.isFinishing());
        // The queue returns services in start order, so the recorder service must be started
        // before the floating service.
        Intent recorder = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), recorder.getComponent().getClassName());
        assertEquals("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME", recorder.getAction());
        // Both services receive resume actions, each in its own action string.
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), floating.getComponent().getClassName());
        assertEquals("ACTION_RESUME_RECORD", floating.getAction());
    }

    /** Close stops the background recorder service and the floating service, and the trampoline closes. */
    @Test
    public void closeStopsRecorderServices() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        NotificationTrampoline activity = Robolectric.buildActivity(NotificationTrampoline.class,
                new Intent(app, NotificationTrampoline.class).setAction("ActionCloseBackgroundRecorder")).setup().get();
        List<String> stopped = new ArrayList<>();
        // Drains the queue of stopped services until it returns null. The checks use contains, so
        // stop order is not checked and extra stops are allowed.
        for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(ScreenRecorderService.class.getName()));
        assertTrue(stopped.contains(FloatingFaceCamService.class.getName()));
        assertTrue(activity.isFinishing());
    }
}
