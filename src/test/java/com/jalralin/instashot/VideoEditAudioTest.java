package com.jalralin.instashot;

import static com.jalralin.instashot.VideoEditActivityTest.idleUntil;
import static com.jalralin.instashot.VideoEditActivityTest.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalralin.instashot.fragment.video.AudioRecordFragment;
import com.jalralin.instashot.fragment.video.ConfirmDialogFragment;
import com.jalralin.instashot.fragment.video.VideoTrackFragment;
import com.jalralin.videoglitch.picker.OldPickerActivityRecord;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AppUtils;
import unnamed.AudioClipManager;
import unnamed.ClipManager;
import unnamed.IdRes;
import unnamed.PlayerManager;
import unnamed.TimelineClip;
import unnamed.VideoPlaybackController;

/** The editor's audio jobs, each from the music menu (13) and the track panel it opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditAudioTest {
    private Application app;
    private ActivityController<VideoEditActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Common.init(app);
        ARouter.init(app);
        PlayerManager.getInstance().player = null;
        ClipManager.getInstance(app).release();
        // a new process: the audio tracks of this app, none saved yet
        ReflectionHelpers.setStaticField(AudioClipManager.class, "instance", null);
        unnamed.AppPreferences.setAudioClipMgr(app, null);
        unnamed.PipClipManager.getInstance(app).release();
        unnamed.EffectClipManager.getInstance(app).release();
        unnamed.GraphicsManager.getInstance(app).removeAllItems();
        // a new process: no click let through yet, no event queued for the main thread
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(unnamed.ClickThrottle.class, "lastClicks")).clear();
        ReflectionHelpers.setField(ReflectionHelpers.getField(org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** An AAC music file of durationMs, as the media stack knows it. */
    static File song(Application app, String name, long durationMs) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        ShadowMediaExtractor.addTrack(source, audio, new byte[512]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /** The editor on a recording of videoMs, its preview played for 2 s and paused, with the music menu's track panel open. */
    private VideoEditActivity openTrackPanel(long videoMs) throws Exception {
        File video = recording(app, "AXRecorder_music.mp4", videoMs, true);
        unnamed.GuideManager.getInstance().open(app, video.getPath(), false);
        controller = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idleUntil(() -> ClipManager.getInstance(app).getClipCount() > 0);
        VideoEditActivity editor = controller.get();
        idle(2000);
        editor.findViewById(IdRes.Z0).performClick();
        idle(500);
        editor.findViewById(unnamed.R.id.edit_menu).findViewWithTag(13).performClick();
        idle(500);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(VideoTrackFragment.class.getName()));
        return editor;
    }

    /** Music: the track panel's Music opens the device's audio list; the file picked there plays from the play head. */
    @Test
    public void musicFromDeviceFile() throws Exception {
        VideoEditActivity editor = openTrackPanel(6000);
        long playhead = VideoPlaybackController.getInstance().getCurrentPosition();
        editor.findViewById(IdRes.track_group).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(OldPickerActivityRecord.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(3, picker.intent.getIntExtra("YilIilI", 0));

        File music = song(app, "Summer.m4a", 4000);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        AudioClipManager audio = AudioClipManager.getInstance(app);
        idleUntil(() -> audio.getClipCount() > 0);
        assertEquals(1, audio.getClipCount());
        TimelineClip clip = audio.getClip(0);
        assertEquals(music.getPath(), clip.getPath());
        assertEquals(4000000L, clip.getDuration());
        assertEquals(playhead, clip.getStartTime());
        // the project keeps it: the audio tracks' saved state names the file
        assertTrue(unnamed.AppPreferences.getAudioClipMgr(app).contains(music.getName()));
    }

    /** The track panel's Apply (the top bar's check, shown while the panel is open) keeps the picked music and closes the panel, the main menu back. */
    @Test
    public void applyClosesTheTrackPanel() throws Exception {
        VideoEditActivity editor = openTrackPanel(6000);
        pickMusic(editor, "Summer.m4a", 4000);
        android.view.View apply = editor.findViewById(IdRes.g0);
        assertEquals(android.view.View.VISIBLE, apply.getVisibility());
        apply.performClick();
        idle(500);
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(android.view.View.GONE, apply.getVisibility());
        assertEquals(android.view.View.VISIBLE, editor.findViewById(unnamed.R.id.edit_menu).getVisibility());
        assertEquals(1, AudioClipManager.getInstance(app).getClipCount());
    }

    /** Music from another app: the audio list's Browse asks the system to pick a sound, and that file plays from the play head. */
    @Test
    public void musicBrowsedWithSystemPicker() throws Exception {
        VideoEditActivity editor = openTrackPanel(6000);
        long playhead = VideoPlaybackController.getInstance().getCurrentPosition();
        editor.findViewById(IdRes.pip_group).performClick();
        ShadowActivity.IntentForResult list = shadowOf(editor).getNextStartedActivityForResult();
        ActivityController<OldPickerActivityRecord> pickerController = Robolectric.buildActivity(OldPickerActivityRecord.class, list.intent).setup();
        OldPickerActivityRecord picker = pickerController.get();
        idle(500);
        picker.findViewById(IdRes.btn_browse).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, browse.intent.getAction());
        assertEquals(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, browse.intent.getData());
        File music = song(app, "Rain.mp3", 3000);
        shadowOf(picker).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(list.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pickerController.pause().stop().destroy();
        AudioClipManager audio = AudioClipManager.getInstance(app);
        idleUntil(() -> audio.getClipCount() > 0);
        assertEquals(music.getPath(), audio.getClip(0).getPath());
        assertEquals(3000000L, audio.getClip(0).getDuration());
        assertEquals(playhead, audio.getClip(0).getStartTime());
    }

    /** Voice-over: the track panel's Record counts down 3 s, records the microphone as a 44.1 kHz WAV until Stop, and the take lies on the audio track from the play head. */
    @Test
    public void voiceOverAtPlayhead() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone gives 1.5 s of sound (16-bit stereo, the last read half a buffer), then nothing, at its own pace
        int[] left = {44100 * 6};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, left[0]);
                left[0] -= n;
                java.util.Arrays.fill(data, offset, offset + n, (byte) 7);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return n;
            }
        });
        VideoEditActivity editor = openTrackPanel(20000);
        editor.findViewById(IdRes.delete_group).performClick();
        long playhead = VideoPlaybackController.getInstance().getCurrentPosition();
        idle(500);
        AudioRecordFragment record = (AudioRecordFragment) editor.getSupportFragmentManager().findFragmentByTag(AudioRecordFragment.class.getName());
        assertNotNull(record);
        idle(3200);
        File dir = new File(unnamed.AppUtils.getRecordDir(app));
        File[] takes = dir.listFiles((d, name) -> name.endsWith(".wav"));
        assertEquals(1, takes.length);
        MediaFormat pcm = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        pcm.setLong(MediaFormat.KEY_DURATION, 1500000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(takes[0].getPath()), pcm, new byte[512]);
        for (int i = 0; i < 150 && left[0] > 0; i++) {
            Thread.sleep(20);
        }
        idle(1000);
        editor.findViewById(IdRes.track_layout).performClick();
        AudioClipManager audio = AudioClipManager.getInstance(app);
        idleUntil(() -> audio.getClipCount() > 0);
        assertEquals(1, audio.getClipCount());
        TimelineClip clip = audio.getClip(0);
        assertEquals(takes[0].getPath(), clip.getPath());
        assertEquals(playhead, clip.getStartTime());
        assertEquals(1500000L, clip.getDuration());
        // a RIFF WAVE file: 44.1 kHz, 16-bit, the 1.5 s of sound after its 44-byte header
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(takes[0].toPath())).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 44100 * 6, wav.capacity());
        assertEquals(44100, wav.getInt(24));
        assertEquals(44100 * 6, wav.getInt(40));
    }

    /** The microphone refused: nothing records; the next Record first explains why the permission is needed. */
    @Test
    public void voiceOverMicrophoneRefused() throws Exception {
        VideoEditActivity editor = openTrackPanel(6000);
        editor.findViewById(IdRes.delete_group).performClick();
        idle(200);
        ShadowActivity.PermissionsRequest ask = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        editor.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idle(500);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(AudioRecordFragment.class.getName()));
        editor.findViewById(IdRes.delete_group).performClick();
        idle(500);
        assertEquals(ask, shadowOf(editor).getLastRequestedPermission());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.class.getName()));
    }

    /** The track panel's Music: a song of ms picked from the device's audio list, on the audio track once added. */
    private TimelineClip pickMusic(VideoEditActivity editor, String name, long ms) throws Exception {
        editor.findViewById(IdRes.track_group).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        File music = song(app, name, ms);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        AudioClipManager audio = AudioClipManager.getInstance(app);
        idleUntil(() -> audio.getClipCount() > 0);
        idle(1000);
        return audio.getClip(0);
    }

    /** A tap on the audio track panel, on the shown part of its first row's clip at column (the panel selects it). */
    private static void tapClip(VideoEditActivity editor, int column) {
        android.view.ViewGroup panel = editor.findViewById(IdRes.timeline_panel);
        android.view.ViewGroup row = (android.view.ViewGroup) panel.getChildAt(0);
        android.view.View cell = row.getChildAt(column);
        float x = (Math.max(cell.getLeft(), 0) + Math.min(cell.getRight(), row.getWidth())) / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** The track panel's rows stand at the panel's play-head time: a song picked at the play head is drawn where its start lies from the play-head line, not as if the panel were at time 0. */
    @Test
    public void audioRowFollowsPlayhead() throws Exception {
        VideoEditActivity editor = openTrackPanel(10000);
        TimelineClip song = pickMusic(editor, "Tide.m4a", 4000);
        android.view.ViewGroup panel = editor.findViewById(IdRes.timeline_panel);
        android.view.View cell = ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(0);
        int[] at = new int[2], panelAt = new int[2];
        cell.getLocationOnScreen(at);
        panel.getLocationOnScreen(panelAt);
        float line = panelAt[0] + unnamed.Dimens.getScrollOrigin();
        // the panel's offset: the play-head line's distance from the timeline's start, plus the line's own x
        float scrolled = ((VideoTrackFragment) editor.getSupportFragmentManager().findFragmentByTag(VideoTrackFragment.class.getName())).getScrollOffset() - unnamed.Dimens.getScrollOrigin();
        assertTrue(scrolled > 0);
        assertEquals(line + com.jalralin.track.seekbar.CellItemHelper.timestampUsConvertOffset(song.getStartTime()) - scrolled, at[0], 2f);
    }

    /** Split, duplicate and delete: the selected clip splits at the play head into two parts that play on from each other, a part is duplicated, then deleted, and the project keeps the track. */
    @Test
    public void splitDuplicateAndDeleteAtPlayhead() throws Exception {
        VideoEditActivity editor = openTrackPanel(10000);
        TimelineClip song = pickMusic(editor, "Summer.m4a", 4000);
        long start = song.getStartTime(), end = song.getEndTime();
        AudioClipManager audio = AudioClipManager.getInstance(app);
        editor.findViewById(IdRes.Z0).performClick(); // played a second into the song and paused
        idle(1000);
        editor.findViewById(IdRes.Z0).performClick();
        tapClip(editor, 0);
        assertEquals(0, audio.getSelectedIndex());
        long playhead = VideoPlaybackController.getInstance().getCurrentPosition();
        assertTrue(playhead > start + 100000 && playhead < end - 100000);

        editor.findViewById(IdRes.audio_group).performClick();
        idle(1000);
        assertEquals(2, audio.getClipCount());
        TimelineClip first = audio.getClip(0), second = audio.getClip(1);
        assertEquals(start, first.getStartTime());
        assertEquals(playhead, first.getEndTime());
        assertEquals(playhead, second.getStartTime());
        assertEquals(end, second.getEndTime());
        assertEquals(first.getCutEnd(), second.getCutStart());
        assertEquals(1, audio.getSelectedIndex());

        editor.findViewById(IdRes.volume_group).performClick();
        idle(1000);
        assertEquals(3, audio.getClipCount());
        assertEquals(second.getCutStart(), audio.getClip(2).getCutStart());
        assertEquals(second.getDuration(), audio.getClip(2).getDuration());

        int selected = audio.getSelectedIndex();
        assertTrue(selected >= 0);
        editor.findViewById(IdRes.fade_group).performClick();
        idle(500);
        assertEquals(2, audio.getClipCount());
        // the project keeps the two parts of the split
        String saved = unnamed.AppPreferences.getAudioClipMgr(app);
        assertTrue(saved, saved.contains("\"BCI_5\":" + first.getCutEnd()) && saved.contains("\"BCI_4\":" + second.getCutStart()));
        // undo takes back the delete, the duplicate and the split: one whole clip again
        for (int i = 0; i < 3; i++) {
            editor.findViewById(IdRes.btn_undo).performClick();
            idle(300);
        }
        assertEquals(1, audio.getClipCount());
        assertEquals(start, audio.getClip(0).getStartTime());
        assertEquals(end, audio.getClip(0).getEndTime());
        // the preview plays that song whole again, and keeps the video's whole clip
        assertEquals(1, mix().size());
        assertEquals(4000000L, mix().get(0).endTime - mix().get(0).startTime);
        Object player = ReflectionHelpers.getField(VideoPlaybackController.getInstance(), "player");
        Object video = ((java.util.List<?>) ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(player), "clips")).get(0);
        assertEquals(10000000L, ((com.jalralin.instashot.player.VideoClipProperty) ReflectionHelpers.getField(video, "property")).endTime);
    }

    /** Copy of a song in the video's second clip, the play head past it: the play head comes back into the copy and shows its time on the timeline, not its time inside that video clip. */
    @Test
    public void copyInTheSecondVideoClipShowsTheTimelineTime() throws Exception {
        VideoEditActivity editor = openTrackPanel(10000);
        editor.findViewById(IdRes.g0).performClick();
        idle(500);
        // the video split at the play head, where the song then starts: the song lies in the second clip
        editor.findViewById(unnamed.R.id.edit_menu).findViewWithTag(32).performClick();
        idle(500);
        assertEquals(2, ClipManager.getInstance(app).getClipCount());
        editor.findViewById(unnamed.R.id.edit_menu).findViewWithTag(13).performClick();
        idle(500);
        TimelineClip song = pickMusic(editor, "Summer.m4a", 4000);
        editor.findViewById(IdRes.Z0).performClick(); // played past the song's end and paused
        idle(5000);
        editor.findViewById(IdRes.Z0).performClick();
        assertTrue(VideoPlaybackController.getInstance().getCurrentPosition() > song.getEndTime());
        tapClip(editor, 0);
        editor.findViewById(IdRes.copy_group).performClick();
        idle(1000);
        AudioClipManager audio = AudioClipManager.getInstance(app);
        assertEquals(2, audio.getClipCount());
        long head = VideoPlaybackController.getInstance().getCurrentPosition();
        assertTrue(head >= song.getStartTime() && head <= song.getEndTime());
        assertEquals(unnamed.TimeFormatter.formatTime(head), ((android.widget.TextView) editor.findViewById(IdRes.da)).getText().toString());
    }

    /** The audio tracks that the preview player mixes, in its order. */
    private static java.util.List<com.jalralin.instashot.player.AudioClipProperty> mix() {
        Object player = ReflectionHelpers.getField(VideoPlaybackController.getInstance(), "player");
        java.util.Map<Integer, ?> tracks = ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(player), "tracks");
        java.util.List<com.jalralin.instashot.player.AudioClipProperty> mix = new java.util.ArrayList<>();
        for (Object track : tracks.values()) {
            mix.add(ReflectionHelpers.getField(track, "property"));
        }
        return mix;
    }

    /** A drag on a view from fraction a to fraction b of its width, at mid height. */
    private static void slide(android.view.View view, float a, float b) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, x0 = view.getWidth() * a, x1 = view.getWidth() * b;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        idle(100);
    }

    /** The selected clip's edit panel from a track panel button, drawn once as the screen shows it. */
    private android.view.View editPanel(VideoEditActivity editor, int button) {
        editor.findViewById(button).performClick();
        idle(1000);
        androidx.fragment.app.Fragment panel = editor.getSupportFragmentManager().findFragmentByTag(unnamed.AudioEditFragment.class.getName());
        assertNotNull(panel);
        android.view.View view = panel.requireView();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** Trim, volume and fades: the track panel's Trim cuts the clip's start on the cut bar, its Volume sets the loudness and both fades; the project keeps them. */
    @Test
    public void trimVolumeAndFade() throws Exception {
        VideoEditActivity editor = openTrackPanel(10000);
        TimelineClip clip = pickMusic(editor, "Summer.m4a", 4000);
        assertEquals(0, AudioClipManager.getInstance(app).getSelectedIndex()); // the picked song is selected
        android.view.View trim = editPanel(editor, IdRes.speed_group);
        assertTrue(trim.findViewById(IdRes.trimPanel).isShown());
        android.view.View bar = trim.findViewById(IdRes.cutSeekBar);
        float pad = AppUtils.dpToPx(app, 18f);
        // the left handle from the bar's start to a quarter of the file
        slide(bar, pad / bar.getWidth(), (pad + (bar.getWidth() - 2 * pad) / 4f) / bar.getWidth());
        trim.findViewById(IdRes.confirmButton).performClick();
        idle(500);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(unnamed.AudioEditFragment.class.getName()));
        assertEquals(1000000L, clip.getCutStart(), 20000L);
        assertEquals(4000000L, clip.getCutEnd());

        // the clip stays selected for the next tool
        android.view.View volume = editPanel(editor, IdRes.filter_group);
        assertTrue(volume.findViewById(IdRes.volumePanel).isShown());
        android.view.View volumeBar = volume.findViewById(IdRes.volumeSeekBar);
        slide(volumeBar, 0.5f, volumeBar.getPaddingLeft() / (float) volumeBar.getWidth() + 0.25f * (1 - (volumeBar.getPaddingLeft() + volumeBar.getPaddingRight()) / (float) volumeBar.getWidth()));
        android.widget.SeekBar fadeIn = volume.findViewById(IdRes.fadeInSeekBar), fadeOut = volume.findViewById(IdRes.fadeOutSeekBar);
        slide(fadeIn, 0.02f, 0.1f);
        slide(fadeOut, 0.02f, 0.2f);
        assertTrue(fadeIn.getProgress() > 0 && fadeOut.getProgress() > fadeIn.getProgress());
        volume.findViewById(IdRes.confirmButton).performClick();
        idle(500);
        assertEquals(0.5f, clip.getVolume(), 0.02f);
        assertEquals(fadeIn.getProgress() * 100000L, clip.getFadeInDuration());
        assertEquals(fadeOut.getProgress() * 100000L, clip.getFadeOutDuration());
        // the preview plays the song once, as cut and at its volume
        assertEquals(1, mix().size());
        assertEquals(clip.getCutStart(), mix().get(0).startTime);
        assertEquals(clip.getVolume(), mix().get(0).volume, 0f);
        // the project keeps the cut, the volume and the fades
        TimelineClip saved = unnamed.AudioStateSnapshot.parse(unnamed.AppPreferences.getAudioClipMgr(app)).mClips.get(0);
        assertEquals(clip.getCutStart(), saved.getCutStart());
        assertEquals(clip.getVolume(), saved.getVolume(), 0f);
        assertEquals(clip.getFadeInDuration(), saved.getFadeInDuration());
        assertEquals(clip.getFadeOutDuration(), saved.getFadeOutDuration());

        // Back leaves the panel without its change: the clip, muted on the bar, keeps its volume
        android.view.View again = editPanel(editor, IdRes.filter_group);
        slide(again.findViewById(IdRes.volumeSeekBar), 0.5f, 0f);
        assertEquals(0f, clip.getVolume(), 0f);
        again.findViewById(IdRes.backButton).performClick();
        idle(500);
        assertEquals(saved.getVolume(), clip.getVolume(), 0f);
    }

    /** Waveform: the music's clip on the audio track draws the peaks of its decoded sound (loud first half, silent second half). */
    @Test
    public void waveformOfAnAudioClip() throws Exception {
        VideoEditActivity editor = openTrackPanel(10000);
        editor.findViewById(IdRes.track_group).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        File music = new File(app.getExternalFilesDir(null), "Half.wav");
        try (FileOutputStream out = new FileOutputStream(music)) {
            out.write(new byte[2048]);
        }
        // 4 s of 16-bit stereo PCM: a quarter of full scale for 2 s, then silence
        java.nio.ByteBuffer pcm = java.nio.ByteBuffer.allocate(44100 * 4 * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100 * 2 * 2; i++) {
            pcm.putShort((short) (i % 2 == 0 ? 8192 : -8192));
        }
        MediaFormat raw = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        raw.setLong(MediaFormat.KEY_DURATION, 4000000L);
        DataSource source = DataSource.toDataSource(music.getPath());
        ShadowMediaExtractor.addTrack(source, raw, pcm.array());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        AudioClipManager audio = AudioClipManager.getInstance(app);
        idleUntil(() -> audio.getClipCount() > 0);

        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(IdRes.timeline_panel)).getChildAt(0);
        android.graphics.drawable.Drawable wave = ((android.view.ViewGroup) row.getChildAt(0)).getChildAt(0).getBackground();
        assertTrue(wave instanceof unnamed.WaveformDrawable);
        idleUntil(() -> ReflectionHelpers.getField(wave, "data") != null);
        byte[] peaks = ReflectionHelpers.getField(wave, "data");
        assertTrue(peaks.length > 10);
        assertEquals(128 + 32, peaks[1] & 0xFF);
        assertEquals(128 + 32, peaks[peaks.length / 2 - 2] & 0xFF);
        assertEquals(128, peaks[peaks.length / 2 + 2] & 0xFF);
        assertEquals(128, peaks[peaks.length - 1] & 0xFF);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
