package com.torsavia.aorecorder.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

import unnamed.AppConfig;
import unnamed.LanguageUtils;
import unnamed.RecorderPrefsKt;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureShadows.ShadowProjectionManager.class, ScreenCaptureShadows.ShadowProjection.class})
public class RecordingEngineTest {

    private static final String ACTION = "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        AppConfig.getInstance().setResultCode(Activity.RESULT_OK);
        AppConfig.getInstance().setResultData(new Intent());
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
    }

    private void send(String action) {
        Robolectric.buildService(ScreenRecorderService.class, new Intent(ACTION + action)).create().startCommand(0, 1);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void startThenStopSavesTheMp4AndOpensItsResult() throws Exception {
        send("START");
        await(() -> AppConfig.getInstance().getStateEvent() != null && AppConfig.getInstance().getStateEvent().isRecording());
        send("STOP");
        await(() -> LanguageUtils.getInt("saveSucsCount", 0) == 1);

        File[] files = new File(FileUtils.getMoviesDir()).listFiles((d, n) -> n.matches("AXRecorder_\\d{8}_\\d{6}\\.mp4"));
        assertNotNull(files);
        assertEquals(1, files.length);
        assertEquals(1, LanguageUtils.getInt("saveSucsCountForRate", 0));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torsavia.aorecorder.home.result.videoresult.VideoRecordResultDialogActivity", result.getComponent().getClassName());
        assertEquals(files[0].getPath(), result.getStringExtra("XWaHD5iH"));
    }
}
