package com.torsavia.aorecorder.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.AsyncTask;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;
import com.torsavia.aorecorder.recorder.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import com.torsavia.aorecorder.home.service.FloatingService;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.widget.TextView;
import android.media.MediaCrypto;
import android.text.format.DateUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.torsavia.aorecorder.home.record.prompt.SpaceWarningActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.torsavia.aorecorder.home.record.prompt.AudioOccupyInRecordingActivity;

import java.util.ArrayList;
import java.util.Collections;

import com.torsavia.aorecorder.home.record.prompt.RecordErrorActivity;

import unnamed.AppConfig;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.LanguageUtils;
import unnamed.RecorderPrefsKt;
import unnamed.RecordingConfigListener;
import unnamed.RecordingStateEvent;
import unnamed.ScreenRecorder;
import unnamed.ScreenRecorderManager;
import unnamed.SensorTracker;

/**
 * A recording from the recorder service's actions to the saved MP4. The screen capture is the
 * stand-in of ScreenCaptureShadows; codecs, muxer and microphone are Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureShadows.ShadowProjectionManager.class, ScreenCaptureShadows.ShadowProjection.class, ScreenCaptureShadows.ShadowEncoder.class})
public class RecordingEngineTest {

    private static final String ACTION = "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_";
    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // an event that a background thread queued for the main thread as an earlier test ended went
        // with that test's looper, and EventBus would wait for it before sending any other
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        // the Application's start-up search for H.264 encoders reads the device's codec list and
        // answers on the main thread: let it finish before a test sets encoders of its own
        CountDownLatch searched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
        searched.await(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        AppConfig.getInstance().setResultCode(Activity.RESULT_OK);
        AppConfig.getInstance().setResultData(new Intent());
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MUTE);
        ScreenRecorder.getInstance().setFrameCount(0);
        ScreenRecorder.getInstance().setBufferSize(10);
        SensorTracker.getInstance().setRegion(null);
        // the start request checks the microphone before every recording
        ScreenRecorderManager.getAudioState();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        if (isRecording()) {
            send("STOP");
            await(() -> !isRecording());
        }
    }

    private void send(String action) {
        send(new Intent(ACTION + action));
    }

    private void send(Intent intent) {
        Robolectric.buildService(ScreenRecorderService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for a condition, handing the service the actions the recorder sends itself. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent != null && sent.getComponent().getClassName().equals(ScreenRecorderService.class.getName())) {
                Robolectric.buildService(ScreenRecorderService.class, sent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static boolean isRecording() {
        RecordingStateEvent event = AppConfig.getInstance().getRecordingState();
        return event != null && event.isRecording();
    }

    private static File[] recordings() {
        File[] files = new File(FileUtils.getMoviesDir()).listFiles((d, n) -> n.matches("AXRecorder_\\d{8}_\\d{6}(\\(\\d\\))?\\.mp4"));
        Arrays.sort(files);
        return files;
    }

    @Test
    public void startThenStopSavesTheMp4AndOpensItsResult() throws Exception {
        int saved = LanguageUtils.getInt("saveSucsCount", 0);
        send("START");
        await(RecordingEngineTest::isRecording);
        File mp4 = recordings()[0];
        // the repair sidecar is written beside the documents while the file is recorded
        assertTrue(new File(FileUtils.getConfigPath(mp4.getPath())).exists());
        send("STOP");
        await(() -> LanguageUtils.getInt("saveSucsCount", 0) == saved + 1);

        assertEquals(1, recordings().length);
        assertEquals(saved + 1, LanguageUtils.getInt("saveSucsCountForRate", 0));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torsavia.aorecorder.home.result.videoresult.VideoRecordResultDialogActivity", result.getComponent().getClassName());
        assertEquals(mp4.getPath(), result.getStringExtra("XWaHD5iH"));
        // handed to the media scanner and entered in the media database
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && mp4.getPath().equals(i.getData().getPath())));
        assertTrue(DataBaseImpl.getInstance().queryPaths(true).contains(mp4.getName().replace(".mp4", "")));
    }

    @Test
    public void pauseAndResume() throws Exception {
        // the timestamp is on: the bubble's service shows it
        LanguageUtils.putBoolean("openTimeMark", true);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatingService> bubble = Robolectric.buildService(FloatingService.class,
                new Intent(app, FloatingService.class).setAction("ACTION_NORMAL")).create().startCommand(0, 1);
        FloatingService.recordedFileLength = 0;
        send("START");
        await(RecordingEngineTest::isRecording);
        // the recorded length reaches the bubble's service while the file grows
        await(() -> FloatingService.recordedFileLength >= 200);
        File mp4 = recordings()[0];
        await(() -> FloatingService.recordedFileLength >= 1500);
        send("PAUSE");
        await(() -> AppConfig.getInstance().getRecordingState().isPaused());
        Thread.sleep(100);
        // the video track holds the screen's frames for the recorded length, at the recording's
        // rate (30 a second), each the 512 bytes that Robolectric's codec passes on
        long size = mp4.length();
        double expected = FloatingService.recordedFileLength * 30 / 1000.0;
        assertTrue(size + " bytes for " + expected + " frames", size / 512 > expected / 3 && size / 512 < expected + 5);
        // none while paused
        Thread.sleep(500);
        assertEquals(size, mp4.length());
        // the timestamp shows the recorded length, which stands still while paused
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        TextView timestamp = (TextView) windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(DateUtils.formatElapsedTime(FloatingService.recordedFileLength / 1000), timestamp.getText().toString());
        bubble.destroy();
        send("RESUME");
        await(() -> isRecording() && !AppConfig.getInstance().getRecordingState().isPaused());
        // a second resume, on the running recording, leaves it running
        send("RESUME");
        long resumed = mp4.length();
        await(() -> mp4.length() > resumed + 5000);
        assertTrue(isRecording());
    }

    private void deviceAacEncoder() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        // the list is read once, at start-up; the device's AAC encoder is on it from the start
        ShadowMediaCodecList.reset();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        // the device's AAC encoder takes a block of PCM per input buffer and passes it on
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    @Test
    public void microphoneSourceAddsAnAacTrackAndOpensTheResult() throws Exception {
        deviceAacEncoder();
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MIC);
        send("START");
        await(RecordingEngineTest::isRecording);
        File mp4 = recordings()[0];
        await(() -> mp4.length() > 0);
        assertTrue(AppConfig.getInstance().isInternalAudio());
        // a recording with sound ends on its result, not on the space warning
        send("STOP");
        await(() -> !isRecording() && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.torsavia.aorecorder.home.result.videoresult.VideoRecordResultDialogActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the video track begins with the first frame the screen showed (red), which waited for the
        // sound's track to start the file
        ByteBuffer data = ByteBuffer.wrap(java.nio.file.Files.readAllBytes(mp4.toPath()));
        while (data.get(data.position()) == 0) {
            data.get();
        }
        assertEquals(android.graphics.Color.RED, data.getInt());
    }

    @Test
    public void muteLeavesTheMicrophoneClosedWhenItsPermissionIsHeld() throws Exception {
        deviceAacEncoder();
        AtomicBoolean microphoneRead = new AtomicBoolean();
        ShadowAudioRecord.setSourceProvider(record -> {
            microphoneRead.set(true);
            return new ShadowAudioRecord.AudioRecordSource() {};
        });
        send("START");
        await(RecordingEngineTest::isRecording);
        File mp4 = recordings()[0];
        // the screen's frames are written, and no sound
        await(() -> mp4.length() > 5000);
        assertFalse(microphoneRead.get());
        assertFalse(AppConfig.getInstance().isInternalAudio());
    }

    @Test
    public void internalAndMicrophoneSourceSetsUpPlaybackCapture() throws Exception {
        deviceAacEncoder();
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_INTERNAL_AND_MIC);
        send("START");
        await(RecordingEngineTest::isRecording);
        // the sound other apps play is captured through the screen-capture projection (Robolectric
        // cannot open that capture, so the microphone records alone)
        assertTrue(ScreenRecorder.getInstance().getCaptureConfig() != null);
        File mp4 = recordings()[0];
        await(() -> mp4.length() > 0);
    }

    /** A part is full when its size and a 10 MiB margin reach the limit: here about 15 KiB of frames. */
    private static void smallParts(boolean small) {
        RecorderPrefsKt.putValue("VideoSegmentLength", small ? 0.00978f : 3.8f);
        // the size limit is read from the settings once per process
        ReflectionHelpers.setField(ScreenRecorder.getInstance(), "screenRatio", -1f);
    }

    @Test
    public void aFullFileContinuesInTheNextPartAndBothAreListed() throws Exception {
        smallParts(true);
        send("START");
        await(RecordingEngineTest::isRecording);
        await(() -> recordings().length == 2);
        smallParts(false);
        File[] parts = recordings();
        assertEquals(parts[1].getName().replace(".mp4", "(2).mp4"), parts[0].getName());
        assertTrue(isRecording());
        send("STOP");
        await(() -> !isRecording());
        // the media database lists each part
        List<String> listed = DataBaseImpl.getInstance().queryPaths(true);
        assertTrue(listed.contains(parts[0].getName().replace(".mp4", "")));
        assertTrue(listed.contains(parts[1].getName().replace(".mp4", "")));
    }

    @Test
    public void aFullFileWithNoRoomForTheNextPartEndsOnTheSpaceWarning() throws Exception {
        int saved = LanguageUtils.getInt("saveSucsCount", 0);
        send("START");
        await(RecordingEngineTest::isRecording);
        // 80 MiB free: more than the 70 MiB at which a recording stops, less than the 85 MiB a new part needs
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 20480, 20480);
        smallParts(true);
        await(() -> !isRecording());
        smallParts(false);
        assertEquals(1, recordings().length);
        assertEquals(saved + 1, LanguageUtils.getInt("saveSucsCount", 0));
        assertSpaceWarningFor(recordings()[0]);
    }

    @Test
    public void lowSpaceStopsTheRecording() throws Exception {
        int saved = LanguageUtils.getInt("saveSucsCount", 0);
        send("START");
        await(RecordingEngineTest::isRecording);
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 100, 10, 10);
        await(() -> !isRecording());
        assertEquals(saved + 1, LanguageUtils.getInt("saveSucsCount", 0));
        assertFalse(recordings().length == 0);
        assertSpaceWarningFor(recordings()[0]);
    }

    /** The space warning opens with the saved file, whose result follows once it closes. */
    private void assertSpaceWarningFor(File mp4) throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals(SpaceWarningActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(mp4.getPath(), warning.getStringExtra("RecordSavedPath"));
    }

    @Test
    public void aVideoEncoderThatCannotBeMadeStopsOnTheErrorPrompt() throws Exception {
        // the device's H.264 encoder refuses every format
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().setEncoderInfos(new MediaCodecInfo[0]);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalArgumentException("unsupported format");
            }
        }));
        send("START");
        await(() -> !isRecording() && shadowOf(app).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordErrorActivity.class.getName(), prompt.getComponent().getClassName());
        RecordErrorActivity activity = Robolectric.buildActivity(RecordErrorActivity.class, prompt).setup().get();
        assertEquals(app.getString(StringRes.record_error_unsaved),
                ((TextView) activity.findViewById(ResourceIds.tv_message)).getText().toString());
        activity.findViewById(ResourceIds.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Video settings: a frame rate picked on the settings tab is the next recording's. */
    @Test
    public void aFrameRatePickedInTheSettingsIsTheNextRecordings() throws Exception {
        deviceAvcEncoder();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ReflectionHelpers.setStaticField(com.torsavia.aorecorder.common.utils.ClickUtils.class, "lastClickTime", 0L);
        com.torsavia.aorecorder.home.MainActivity main = Robolectric.buildActivity(com.torsavia.aorecorder.home.MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(ResourceIds.rl_video_setting).performClick();
        android.app.Dialog settings = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.g).performClick();
        androidx.recyclerview.widget.RecyclerView rates = settings.findViewById(R.id.j);
        rates.measure(0, 0);
        rates.layout(0, 0, 4000, 4000);
        for (int i = 0; i < rates.getChildCount(); i++) {
            if ("60FPS".contentEquals(((TextView) rates.getChildAt(i).findViewById(R.id.q)).getText())) {
                rates.getChildAt(i).findViewById(R.id.b).performClick();
            }
        }
        settings.findViewById(R.id.a).performClick();
        send("START");
        await(RecordingEngineTest::isRecording);
        assertEquals(60, AppConfig.getInstance().getFrameRate());
        com.torsavia.aorecorder.common.utils.sp.SPUtils.putDefaultInt("Fps", 0);
    }

    /** The device's H.264 encoder, as the start-up search lists it. */
    private static void deviceAvcEncoder() {
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build();
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().setEncoderInfos(new MediaCodecInfo[]{info});
    }

    @Test
    public void aRegionRecordingEncodesTheRegionsShape() throws Exception {
        // a band of the full width and the middle half of the portrait screen is wider than high
        SensorTracker.getInstance().setRegion(new SensorTracker.Reading(0f, 0.25f, 1f, 0.75f, 1.36f));
        ScreenRecorder.getInstance().setBufferSize(100);
        deviceAvcEncoder();
        send("START");
        await(RecordingEngineTest::isRecording);
        assertTrue(AppConfig.getInstance().getSession().getWidth() > AppConfig.getInstance().getSession().getHeight());
    }

    @Test
    public void startingFreesTheMemoryOfOtherApps() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.other.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        send("START");
        await(RecordingEngineTest::isRecording);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        await(() -> "com.other.game".equals(shadowOf(am).getBackgroundPackage()));
    }

    @Test
    public void aMicrophoneTakenWhileRecordingIsTold() {
        AudioManager am = app.getSystemService(AudioManager.class);
        AudioRecordingConfiguration taken = shadowOf(am).createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, app.getPackageName());
        ReflectionHelpers.setField(taken, "mClientSilenced", true);
        ScreenRecorder.getInstance().setPromptShowing(false);
        new RecordingConfigListener().onRecordingConfigChanged(new ArrayList<>(Collections.singletonList(taken)));

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioOccupyInRecordingActivity.class.getName(), prompt.getComponent().getClassName());
        AudioOccupyInRecordingActivity activity = Robolectric.buildActivity(AudioOccupyInRecordingActivity.class, prompt).setup().get();
        assertTrue(ScreenRecorder.getInstance().isPromptShowing());
        activity.findViewById(ResourceIds.occupy_continue_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
