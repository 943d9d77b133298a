package com.torsavia.aorecorder.home.record.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.record.prompt.AudioOccupiedActivity;
import com.torsavia.aorecorder.home.record.regionrecord.RegionRecordSelectActivity;
import com.torsavia.aorecorder.home.record.prompt.SpaceWarningActivity;
import com.torsavia.aorecorder.home.record.prompt.SystRecordPExplainActivity;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.manager.RecordManager;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;
import com.torsavia.aorecorder.home.service.FloatingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.CountDownManager;
import unnamed.FloatingWindowIds;
import unnamed.LanguageUtils;
import unnamed.RecorderPrefsKt;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;

/**
 * From the user's request to record to the recorder's start action, through the checks and the
 * screen-capture consent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRecordTest {

    private Application app;

    @After
    public void tearDown() {
        // a countdown's end marked a recording started: later test classes start from no recording
        AppConfig.getInstance().setRecordingState(new unnamed.RecordingStateEvent(false, false));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MUTE);
        ScreenRecorder.getInstance().setAutoStart(true);
        AppConfig.getInstance().setProjectionManager(null);
        AppConfig.getInstance().setProjectionIntent(null);
        AppConfig.getInstance().setIgnoreAudioOccupied(false);
        // a countdown's end marks a recording started for a recorder that never ran
        AppConfig.getInstance().setRecordingState(new unnamed.RecordingStateEvent(false, false));
        // the system's consent screen
        Intent capture = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.systemui";
        info.activityInfo.name = "MediaProjectionPermissionActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, info);
    }

    private Intent nextActivity(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Requests a recording and answers the consent screen. */
    private StartRecordActivity answerConsent(int resultCode) {
        StartRecordActivity.open(app, 1);
        StartRecordActivity activity = Robolectric.buildActivity(StartRecordActivity.class,
                nextActivity(StartRecordActivity.class)).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, resultCode, new Intent());
        return activity;
    }

    private Intent nextServiceAction(String action) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        fail("not started: " + action);
        return null;
    }

    @Test
    public void consentStartsTheRecorder() {
        LanguageUtils.putInt("CountdownBeforeStart", 0);
        StartRecordActivity activity = answerConsent(Activity.RESULT_OK);

        Intent start = nextServiceAction("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START");
        assertEquals(ScreenRecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, AppConfig.getInstance().getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownRunsBeforeTheStart() {
        LanguageUtils.putInt("CountdownBeforeStart", 1);
        ShadowSettings.setCanDrawOverlays(true);
        answerConsent(Activity.RESULT_OK);

        // the floating service shows the 3-2-1 overlay, whose end starts the recorder
        Robolectric.buildService(FloatingService.class, nextServiceAction("ACTION_RECYCLE_FLOAT_VIEW_AND_COUNT_DOWN")).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class));
        assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(FloatingWindowIds.countdown_text) != null));
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        nextServiceAction("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START");
    }

    @Test
    public void refusedConsentExplainsAndAsksAgain() {
        answerConsent(Activity.RESULT_CANCELED);
        SystRecordPExplainActivity explain = Robolectric.buildActivity(SystRecordPExplainActivity.class,
                nextActivity(SystRecordPExplainActivity.class)).setup().get();

        explain.findViewById(ResourceIds.btn_ok).performClick();
        nextActivity(StartRecordActivity.class);
    }

    @Test
    public void noSpaceShowsTheWarning() {
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 100, 10, 10);
        StartRecordActivity.open(app, 1);
        SpaceWarningActivity warning = Robolectric.buildActivity(SpaceWarningActivity.class,
                nextActivity(SpaceWarningActivity.class)).setup().get();
        warning.findViewById(ResourceIds.btn_ok).performClick();
        assertTrue(warning.isFinishing());
    }

    @Test
    public void busyMicrophoneAsksFirst() throws Exception {
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MIC);
        AudioManager am = app.getSystemService(AudioManager.class);
        shadowOf(am).setActiveRecordingConfigurations(Collections.singletonList(
                shadowOf(am).createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, "other.app")), false);
        StartRecordActivity.open(app, 1);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AudioOccupiedActivity prompt = Robolectric.buildActivity(AudioOccupiedActivity.class,
                nextActivity(AudioOccupiedActivity.class)).setup().get();

        // "record anyway" goes on to the consent screen
        prompt.findViewById(ResourceIds.btn_confirm).performClick();
        nextActivity(StartRecordActivity.class);
    }

    @Test
    public void countdownWindowCountsFiveSecondsThenStarts() {
        LanguageUtils.putInt("CountdownBeforeStart", 2);
        ShadowSettings.setCanDrawOverlays(true);
        CountDownManager.instance.show();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class));
        TextView text = windows.getViews().get(0).findViewById(FloatingWindowIds.countdown_text);
        assertEquals("5", text.getText().toString());

        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(1, windows.getViews().size());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(windows.getViews().isEmpty());
        nextServiceAction("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START");
    }

    @Test
    public void aRecordRequestInRegionModeGoesToTheRegionFirst() {
        RecordManager.getInstance().setRecordType(100);
        StartRecordUtils.INSTANCE.startRecord(app);
        nextActivity(RegionRecordSelectActivity.class);
        RecordManager.getInstance().setRecordType(10);
        StartRecordUtils.INSTANCE.startRecord(app);
        nextActivity(StartRecordActivity.class);
    }
}
