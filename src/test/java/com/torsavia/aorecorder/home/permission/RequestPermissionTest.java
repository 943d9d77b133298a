/*
 * Runs RequestPermissionActivity and the screens and services that call it under Robolectric, and
 * follows where each permission flow leads. setUp prepares Common, ARouter and MMKV, gives the
 * movies directory fixed StatFs figures and resets the audio-occupied setting. answer feeds the
 * system prompt's result back to the activity. Tests grant permissions in the shadow application
 * before answering, so later checks find them granted. They then read what was started next from
 * the shadow application's queues, or the views added to the window manager. ScreenRecorder,
 * AppConfig and RecordManager are reached through shared instances that the tests both set and
 * read.
 */
package com.torsavia.aorecorder.home.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppConfig;
import unnamed.FloatingWindowIds;
import unnamed.RecorderPrefsKt;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        // Registers StatFs figures for the movies directory, so queries on that path read these
        // numbers rather than the host disk.
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        // Set explicitly in each test because AppConfig is a shared instance.
        AppConfig.getInstance().setIgnoreAudioOccupied(false);
    }

    /** The system's permission prompt answers "allow" for every permission asked. */
    private static void answer(RequestPermissionActivity activity, ShadowActivity.PermissionsRequest request) {
        // One result per requested permission, all set to granted.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The request launched a prompt for a result, and this takes it. With nothing pending,
        // prompt is null and the call below fails. The result carries the names and results extras
        // that a permission answer has.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void recordingAsksForMediaThenMicrophoneThenRequestsConsent() throws Exception {
        // A mute source is stored first so that the switch to the microphone can be seen.
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MUTE);
        Intent intent = new Intent(app, RequestPermissionActivity.class).putExtra("StartRequestPermissionActivityType", 1);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        // The first request is expected under code 102, and the second under code 104 asks for
        // RECORD_AUDIO.
        ShadowActivity.PermissionsRequest media = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, media.requestCode);
        // answer only delivers the result, while this grant makes later permission checks report
        // granted.
        shadowOf(app).grantPermissions(media.requestedPermissions);
        answer(activity, media);
        ShadowActivity.PermissionsRequest mic = shadowOf(activity).getLastRequestedPermission();
        assertEquals(104, mic.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, mic.requestedPermissions[0]);
        shadowOf(app).grantPermissions(mic.requestedPermissions);
        answer(activity, mic);

        // a granted microphone turns a mute source into the microphone
        assertEquals(RecordAudioSource.FROM_MIC, ScreenRecorder.getInstance().getInputSource());
        assertTrue(activity.isFinishing());
        // The start of the next screen may come after other work, so the loop waits up to five
        // seconds. Each round it idles the main looper and drains the started-activity queue,
        // skipping intents with no component, such as the prompt's implicit intent.
        long end = System.currentTimeMillis() + 5000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && started == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    started = i;
                }
            }
        }
        assertEquals(StartRecordActivity.class.getName(), started.getComponent().getClassName());
    }

    /** In region mode, a recording asked for from the notification without the microphone goes on, once it is allowed, to choosing the region. */
    @Test
    public void aRecordingAllowedInRegionModeGoesToTheRegionFirst() {
        // The overlay permission is reported granted, so that step does not block the flow.
        ShadowSettings.setCanDrawOverlays(true);
        com.torsavia.aorecorder.recorder.manager.RecordManager.getInstance().setRecordType(100);
        // The microphone is not granted here, so the trampoline's first start is expected to be
        // the permission screen.
        Robolectric.buildActivity(com.torsavia.aorecorder.home.trampoline.NotificationTrampoline.class,
                new Intent("ActionRecorderStart")).setup();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), asked.getComponent().getClassName());
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, asked).setup().get();
        // media, then the microphone
        for (int i = 0; i < 2; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            answer(activity, request);
        }
        com.torsavia.aorecorder.recorder.manager.RecordManager.getInstance().setRecordType(10);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips implicit intents, which have no component, until a screen with one is found or the
        // queue is empty.
        while (next != null && next.getComponent() == null) {
            // the system's permission prompt
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(com.torsavia.aorecorder.home.record.regionrecord.RegionRecordSelectActivity.class.getName(),
                next == null ? null : next.getComponent().getClassName());
    }

    /** The notification's Screenshot with the microphone allowed but not the media: the media are asked for, then the shot goes on. */
    @Test
    public void aScreenshotWithoutMediaAccessAsksForItThenShoots() {
        // Only the microphone is granted, so the media request is still needed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(com.torsavia.aorecorder.home.trampoline.NotificationTrampoline.class, new Intent("ActionScreenShot")).setup();
        // Advances the main looper 600 ms so delayed work from the trampoline runs and the service
        // start gets queued.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Robolectric does not run started services by itself, so the queued intent is used to
        // build the service and deliver one start command.
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(2, asked.getIntExtra("StartRequestPermissionActivityType", 0));
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, asked).setup().get();
        ShadowActivity.PermissionsRequest media = shadowOf(activity).getLastRequestedPermission();
        // A missing request turns into 0, so the test fails on the assertion and not on a null
        // dereference.
        assertEquals(102, media == null ? 0 : media.requestCode);
        shadowOf(app).grantPermissions(media.requestedPermissions);
        answer(activity, media);
        // Drains started services until the one for FloatingService is found.
        Intent shot = shadowOf(app).getNextStartedService();
        while (shot != null && !FloatingService.class.getName().equals(shot.getComponent().getClassName())) {
            shot = shadowOf(app).getNextStartedService();
        }
        assertEquals("ACTION_START_SHOT_FROM_EXTERNAL", shot.getAction());
        service.destroy();
    }

    @Test
    public void anAllowedGifRecordingGoesOnToTheCropOverlay() {
        // All asked-for permissions and the overlay are granted up front, so no prompt is
        // expected: the activity finishes at once.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(app, RequestPermissionActivity.class).putExtra("StartRequestPermissionActivityType", 1024);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        // Searches the views added to the window manager for one containing confirm_view2.
        assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(ResourceIds.confirm_view2) != null));
        ScreenRecorder.getInstance().setBufferSize(10);
    }

    /** The floating bubble hides while the permission screen is in front and comes back when it is gone. */
    @Test
    public void floatingBubbleHidesWhileThePermissionScreenIsUp() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class,
                new Intent(app, FloatingService.class).setAction("ACTION_NORMAL")).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        // The bubble is the added view holding iv_logo; get() throws if no such view was added.
        View bubble = windows.getViews().stream().filter(v -> v.findViewById(FloatingWindowIds.iv_logo) != null).findFirst().get();
        assertEquals(View.VISIBLE, bubble.getVisibility());

        Intent intent = new Intent(app, RequestPermissionActivity.class).putExtra("StartRequestPermissionActivityType", 5);
        // setup takes the permission screen up to resume, and the bubble is already hidden by
        // then.
        ActivityController<RequestPermissionActivity> screen = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup();
        assertEquals(View.GONE, bubble.getVisibility());
        // Tearing the screen down must bring the bubble back.
        screen.pause().stop().destroy();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        service.destroy();
    }
}
