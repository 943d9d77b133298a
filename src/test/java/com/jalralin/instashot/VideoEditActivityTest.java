package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.player.SRVideoPlayer;
import com.torsavia.aorecorder.common.utils.Common;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.torsavia.aorecorder.home.detail.FullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.ClipManager;
import unnamed.IdRes;
import unnamed.MediaClip;
import unnamed.PlayerManager;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private Application app;
    private ActivityController<VideoEditActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Common.init(app);
        ARouter.init(app);
        PlayerManager.getInstance().player = null;
        // a new process: the editor's project singletons start empty
        ClipManager.getInstance(app).release();
        unnamed.AudioClipManager.getInstance(app).release();
        unnamed.PipClipManager.getInstance(app).release();
        unnamed.EffectClipManager.getInstance(app).release();
        unnamed.GraphicsManager.getInstance(app).removeAllItems();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A screen recording of durationMs at 720x1280, with an audio track or silent, as the media stack knows it. */
    static File recording(Application app, String name, long durationMs, boolean withAudio) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(source, video, new byte[512]);
        if (withAudio) {
            MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
            ShadowMediaExtractor.addTrack(source, audio, new byte[512]);
        }
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) durationMs, 100));
        return file;
    }

    private VideoEditActivity openEditor(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        idleUntil(() -> ClipManager.getInstance(app).getClipCount() > 0);
        return controller.get();
    }

    /** Runs the main looper while the editor's loads work on their own threads, until done or 3 s. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Edit in the full-screen player opens the recording in the video editor: one clip of its length, in the preview. */
    @Test
    public void opensRecordingFromPlayer() throws Exception {
        File video = recording(app, "AXRecorder_1.mp4", 6000, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        SRVideoPlayer.openFullscreen(video.getPath(), "", video.getName(), -1, false, false, false, 0L, null);
        ActivityController<FullScreenActivity> player = Robolectric.buildActivity(FullScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        player.get().findViewById(ViewIds.edit).performClick();
        player.pause().stop().destroy();

        VideoEditActivity editor = openEditor(shadowOf(app).getNextStartedActivity());
        ClipManager clips = ClipManager.getInstance(editor);
        assertEquals(1, clips.getClipCount());
        MediaClip clip = clips.getClip(0);
        assertEquals(video.getPath(), clip.getPath());
        assertEquals(6000000L, clip.getDuration());
    }

    /** The preview plays once laid out; the play button pauses and plays it, the time follows, and dragging the timeline seeks. */
    @Test
    public void playPauseAndSeek() throws Exception {
        VideoEditActivity editor = openEditor(editIntent(recording(app, "AXRecorder_2.mp4", 6000, true)));
        unnamed.VideoPlaybackController player = unnamed.VideoPlaybackController.getInstance();
        TextView time = editor.findViewById(IdRes.da);
        View play = editor.findViewById(IdRes.Z0);
        assertTrue(player.isPlaying());

        play.performClick();
        idle(1000);
        assertFalse(player.isPlaying());
        long paused = player.getCurrentPosition();
        idle(1000);
        assertEquals(paused, player.getCurrentPosition());

        play.performClick();
        idle(2000);
        assertTrue(player.isPlaying());
        assertEquals(paused + 2000000L, player.getCurrentPosition(), 100000L);
        assertEquals("00:02", time.getText().toString());

        // a finger drags the timeline 150 px to the left: playback stops and the preview follows the play head
        TimelineSeekBar bar = editor.findViewById(IdRes.S9);
        long before = player.getCurrentPosition();
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            idle(16);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 15, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 150, y, 0));
        idle(1000);
        assertFalse(player.isPlaying());
        assertTrue(player.getCurrentPosition() > before + 1000000L);
        assertEquals(String.format("00:%02d", player.getCurrentPosition() / 1000000L), time.getText().toString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent editIntent(File video) {
        unnamed.GuideManager.getInstance().open(app, video.getPath(), false);
        return shadowOf(app).getNextStartedActivity();
    }
}
