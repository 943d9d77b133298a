package com.torsavia.aorecorder.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.receiver.SelfReceiver;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.home.result.screenresul.ScreenShotResultDialogActivity;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import android.os.AsyncTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import unnamed.ActivityUtils;
import unnamed.AppConfig;
import unnamed.ClickUtils;
import unnamed.FloatingToolsWindow;
import unnamed.FloatingWindowIds;
import unnamed.LanguageUtils;
import unnamed.RecorderPrefsKt;
import unnamed.RecordingStateEvent;
import unnamed.ResolutionHolder;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;
import unnamed.ScreenRecorderManager;
import unnamed.SensorTracker;

/**
 * GIF recording from the tools panel: the area chosen on the crop overlay, the screen-capture
 * consent, a recording without sound that stops by itself, and its screenshot-style result showing
 * the GIF it wrote. The screen capture and the GPU's read-back are the stand-ins of
 * ScreenCaptureShadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureShadows.ShadowProjectionManager.class, ScreenCaptureShadows.ShadowProjection.class, ScreenCaptureShadows.ShadowEncoder.class, ScreenCaptureShadows.ShadowGpu.class, ScreenCaptureShadows.ShadowMatrixBitmap.class})
public class GifRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ScreenRecorder.getInstance().setBufferSize(10);
        ShadowAudioRecord.clearSource();
        // the overlay's confirm is a tap guarded against repeats: the next test class taps anew
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    private static boolean isRecording() {
        RecordingStateEvent event = AppConfig.getInstance().getRecordingState();
        return event != null && event.isRecording();
    }

    /** Waits for a condition, handing the recorder service the actions sent to it. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent != null && sent.getComponent() != null && sent.getComponent().getClassName().equals(ScreenRecorderService.class.getName())) {
                Robolectric.buildService(ScreenRecorderService.class, sent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Each frame of a finished GIF (one that ends with its trailer): its colour in the middle and
     * its delay in hundredths of a second.
     */
    private static List<int[]> gifFrames(File gif) {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        List<int[]> frames = new ArrayList<>();
        try {
            byte[] bytes = Files.readAllBytes(gif.toPath());
            if (bytes.length == 0 || bytes[bytes.length - 1] != 0x3B) {
                return frames;
            }
            reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes)));
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i)
                        .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
                frames.add(new int[]{image.getRGB(image.getWidth() / 2, image.getHeight() / 2), Integer.parseInt(control.getAttribute("delayTime"))});
            }
        } catch (IOException | RuntimeException e) {
            // not finished yet
        }
        return frames;
    }

    /** The notification's Tools button opens the panel; its GIF row opens the crop overlay, whose area is recorded after the consent. */
    private void recordGifFromToolsPanel() throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        new SelfReceiver().onReceive(app, new Intent("ActionGoTools"));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View panel = null;
        for (View v : windows.getViews()) {
            if (v.findViewById(FloatingWindowIds.gif_record_row) != null) {
                panel = v;
            }
        }
        panel.findViewById(FloatingWindowIds.gif_record_row).performClick();
        View overlay = null;
        for (View v : windows.getViews()) {
            if (v.findViewById(ResourceIds.confirm_view2) != null) {
                overlay = v;
            }
        }
        assertNotNull(overlay);
        assertEquals(View.VISIBLE, overlay.findViewById(ResourceIds.confirm_view2).getVisibility());
        assertTrue(((android.widget.TextView) overlay.findViewById(ResourceIds.tv_desc)).getText().toString().endsWith("15s and stops by itself"));
        overlay.findViewById(ResourceIds.img_confirm2).performClick();
        // the default area, the middle half of the screen, is kept as screen fractions
        assertEquals(0.25f, SensorTracker.getInstance().getReading().bounds.top, 0.01f);
        assertFalse(windows.getViews().contains(overlay));

        // the request first checks that no other app holds the microphone
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(StartRecordActivity.class.getName(), request.getComponent().getClassName());
        StartRecordActivity activity = Robolectric.buildActivity(StartRecordActivity.class, request).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        ScreenCaptureShadows.ShadowGpu.readBacks.set(0);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());

        await(GifRecordingTest::isRecording);
        assertEquals(102, ScreenRecorder.getInstance().getBufferSize());
    }

    @Test
    public void gifRowRecordsTheChosenAreaWithoutSoundUntilItsLimitAndOpensTheResultThenTheTabRecordsNormally() throws Exception {
        // a tap of an earlier test class must not count as a repeat of the overlay's confirm
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(FloatingToolsWindow.class, "isShowing", false);
        // no area chosen before: the overlay offers its default
        SensorTracker.getInstance().setReading(null);
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        ShadowSettings.setCanDrawOverlays(true);
        LanguageUtils.putInt("CountdownBeforeStart", 0);
        // the microphone is the chosen sound source, and the device could encode it
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MIC);
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        AtomicBoolean microphoneRead = new AtomicBoolean();
        ShadowAudioRecord.setSourceProvider(record -> {
            microphoneRead.set(true);
            return new ShadowAudioRecord.AudioRecordSource() {};
        });
        // the device's H.264 encoder, as the start-up search lists it once it has answered
        CountDownLatch searched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
        searched.await(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().setEncoderInfos(new MediaCodecInfo[]{MediaCodecInfoBuilder.newBuilder()
                .setName("avc.encoder").setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build()});
        // the system's consent screen
        Intent capture = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        ResolveInfo consentScreen = new ResolveInfo();
        consentScreen.activityInfo = new ActivityInfo();
        consentScreen.activityInfo.packageName = "com.android.systemui";
        consentScreen.activityInfo.name = "MediaProjectionPermissionActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, consentScreen);

        recordGifFromToolsPanel();
        long started = System.currentTimeMillis();
        // the screen shows a few frames while it is recorded
        await(() -> ScreenCaptureShadows.ShadowGpu.readBacks.get() >= 10);
        // the encoder takes the chosen area's shape, a band wider than high
        assertTrue(AppConfig.getInstance().getSession().getWidth() > AppConfig.getInstance().getSession().getHeight());
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        await(GifRecordingTest::isRecording);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> !isRecording());
        assertFalse(microphoneRead.get());
        await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(ScreenShotResultDialogActivity.class.getName())) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null && next.getComponent().getClassName().equals(ScreenShotResultDialogActivity.class.getName());
        });
        // it shows the GIF, which is done once the screen's last frame is in it: the chosen area's
        // size (the encoder's input), a frame for each frame the screen delivered and GL read back,
        // each in that frame's colour (they change as the screen does) and shown until the next
        File gif = new File(shadowOf(app).getNextStartedActivity().getStringExtra("XWaHD5iH"));
        await(() -> gif.getName().endsWith(".gif") && gifFrames(gif).size() == ScreenCaptureShadows.ShadowGpu.readBacks.get());
        long recorded = System.currentTimeMillis() - started;
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(ResolutionHolder.getInstance().getWidth(), reader.getWidth(0));
        assertEquals(ResolutionHolder.getInstance().getHeight(), reader.getHeight(0));
        RectF area = SensorTracker.getInstance().getReading().bounds;
        Point screen = ActivityUtils.getRealScreenSize(app);
        assertEquals(area.width() * screen.x / (area.height() * screen.y), reader.getWidth(0) / (float) reader.getHeight(0), 0.05f);
        Set<Integer> screenColours = new HashSet<>();
        for (int hue = 0; hue < 360; hue += 10) {
            screenColours.add(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        int shown = 0;
        Set<Integer> colours = new HashSet<>();
        for (int[] frame : gifFrames(gif)) {
            assertTrue(screenColours.contains(frame[0]) && frame[1] > 0);
            colours.add(frame[0]);
            shown += frame[1] * 10;
        }
        assertTrue(colours.size() > 1 && shown <= recorded);

        // a GIF stopped by hand from the notification opens its result, and its countdown ends with it
        recordGifFromToolsPanel();
        await(() -> ScreenCaptureShadows.ShadowGpu.readBacks.get() >= 3);
        new SelfReceiver().onReceive(app, new Intent("ActionRecorderStop"));
        await(() -> !isRecording() && shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("XWaHD5iH").endsWith(".gif"));

        // the next recording from the record tab is a normal one again: the whole screen, with sound
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(com.torsavia.aorecorder.home.R.id.view_record_btn).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        StartRecordActivity activity = Robolectric.buildActivity(StartRecordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        await(GifRecordingTest::isRecording);
        assertEquals(10, ScreenRecorder.getInstance().getBufferSize());
        await(microphoneRead::get);
        // past the stopped GIF's 15 s it goes on
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        long later = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > later);
        assertTrue(isRecording());
        ScreenRecorderManager.getInstance().sendAction(app, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
        await(() -> !isRecording());
    }
}
