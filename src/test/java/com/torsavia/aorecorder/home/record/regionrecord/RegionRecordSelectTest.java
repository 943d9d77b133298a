/*
 * Checks the area screen and a full recording of the chosen area, with the screen-capture stack
 * replaced by the ScreenCaptureShadows classes listed in @Config. setUp resets recorder
 * singletons, gives the movies directory room, registers a consent screen and installs one AVC
 * encoder. The test drags the crop band, confirms it, follows the intents into
 * StartRecordActivity, answers its consent request and lets await pump the recorder service until
 * a file is written and recording stops. The file's bytes and the resolution holder are then
 * compared with the region.
 */
package com.torsavia.aorecorder.home.record.regionrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.recorder.ScreenCaptureShadows;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.ActivityUtils;
import unnamed.AppConfig;
import unnamed.LanguageUtils;
import unnamed.RecorderPrefsKt;
import unnamed.ResolutionHolder;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;
import unnamed.ScreenRecorderManager;
import unnamed.SensorTracker;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureShadows.ShadowProjectionManager.class, ScreenCaptureShadows.ShadowProjection.class,
        ScreenCaptureShadows.ShadowEncoder.class, ScreenCaptureShadows.ShadowGpu.class, ScreenCaptureShadows.ShadowEgl.class})
public class RegionRecordSelectTest {

    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        // 262,144 blocks of 4096 bytes give the movies directory 1 GiB, all free.
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MUTE);
        SensorTracker.getInstance().setRegion(null);
        // A countdown of 0, so the test does not wait one out before recording.
        LanguageUtils.putInt("CountdownBeforeStart", 0);
        // the system's consent screen, and the device's H.264 encoder as the start-up search lists it
        ResolveInfo consentScreen = new ResolveInfo();
        consentScreen.activityInfo = new ActivityInfo();
        consentScreen.activityInfo.packageName = "com.android.systemui";
        consentScreen.activityInfo.name = "MediaProjectionPermissionActivity";
        // Registering an activity for the capture intent lets it resolve, so starting it for a
        // result has a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), consentScreen);
        CountDownLatch searched = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this countDown
        // fires only after everything queued before it; the wait gives up after 5 s without
        // failing.
        AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
        searched.await(5, TimeUnit.SECONDS);
        // Runs whatever those tasks posted back to the main thread before the encoder list is set.
        ShadowLooper.idleMainLooper();
        // A single encoder named "avc.encoder" that takes H.264 up to 1920 by 1920 from a surface
        // input, with no profile levels listed.
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().setEncoderInfos(new MediaCodecInfo[]{MediaCodecInfoBuilder.newBuilder()
                .setName("avc.encoder").setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build()});
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with one pointer at (x, y) in the view's
        // coordinates and no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aMovedRegionIsKeptAsScreenFractionsAndRecorded() throws Exception {
        RegionRecordSelectActivity activity = Robolectric.buildActivity(RegionRecordSelectActivity.class).setup().get();
        View crop = activity.findViewById(ResourceIds.crop_view);
        // the default band is the middle half of the screen; drag it down by a tenth of the screen
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        touch(crop, MotionEvent.ACTION_MOVE, x, y + crop.getHeight() / 10f);
        touch(crop, MotionEvent.ACTION_UP, x, y + crop.getHeight() / 10f);

        activity.findViewById(ResourceIds.img_confirm).performClick();
        SensorTracker.Reading region = SensorTracker.getInstance().getRegion();
        assertEquals(0.35f, region.bounds.top, 0.02f);
        assertEquals(0.85f, region.bounds.bottom, 0.02f);
        assertEquals(0f, region.bounds.left, 0.001f);
        assertEquals(1f, region.bounds.right, 0.001f);
        assertEquals(100, ScreenRecorder.getInstance().getBufferSize());

        // Cancel on the dialog shown after confirming leads on to StartRecordActivity and finishes
        // the area screen.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.cancelButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartRecordActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // recorded after the consent, with the region lit on the screen and the rest black: the
        // frames are the region alone (each sample holds the first pixels of a frame's top row)
        ScreenCaptureShadows.lit = new RectF(region.bounds);
        StartRecordActivity consent = Robolectric.buildActivity(StartRecordActivity.class, start).setup().get();
        // The consent request the activity started is answered RESULT_OK with an empty data
        // intent.
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        File movies = new File(FileUtils.getMoviesDir());
        // Waits until exactly one .mp4 exists and holds at least 4096 bytes, so frames have been
        // written before the stop is sent.
        await(() -> movies.list((d, n) -> n.endsWith(".mp4")).length == 1 && movies.listFiles((d, n) -> n.endsWith(".mp4"))[0].length() >= 4096);
        ScreenRecorderManager.getInstance().sendAction(app, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
        await(() -> !AppConfig.getInstance().getRecordingState().isRecording());
        // Reset once recording has stopped so later tests see no lit area.
        ScreenCaptureShadows.lit = null;
        // The file is read as 32-bit ints in native byte order, and any int equal to black fails
        // the test.
        IntBuffer pixels = ByteBuffer.wrap(Files.readAllBytes(movies.listFiles((d, n) -> n.endsWith(".mp4"))[0].toPath())).order(ByteOrder.nativeOrder()).asIntBuffer();
        while (pixels.hasRemaining()) {
            assertNotEquals(Color.BLACK, pixels.get());
        }
        // at the region's size
        Point screen = ActivityUtils.getRealScreenSize(app);
        // The output's width over height must match the region's shape on the real screen within
        // 0.05; a full-width half-height band on a 1080 by 2400 screen gives 1080 / 1200 = 0.9.
        assertEquals(region.bounds.width() * screen.x / (region.bounds.height() * screen.y),
                ResolutionHolder.getInstance().getWidth() / (float) ResolutionHolder.getInstance().getHeight(), 0.05f);
    }

    /** Waits for a condition, handing the recorder service the actions sent to it. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, after which the assertion below fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // One queued intent per round; Robolectric records started services without running
            // them, so each ScreenRecorderService intent goes to a freshly created service
            // instance and intents for other services are dropped.
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent != null && sent.getComponent() != null && sent.getComponent().getClassName().equals(ScreenRecorderService.class.getName())) {
                Robolectric.buildService(ScreenRecorderService.class, sent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            // The real sleep lets the recorder's background threads progress between rounds.
            Thread.sleep(20);
        }
    }
}
