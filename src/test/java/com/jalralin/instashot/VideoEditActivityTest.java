/*
 * Robolectric tests that drive the video editor activity end to end. Each test registers fake
 * recordings by path with Robolectric's media shadows and gets an edit intent the way the app
 * starts the editor. It then builds the activity from that intent and checks the clip project and
 * the views. Loading runs off the main thread, so idleUntil alternates real sleeps with advancing
 * the main looper until a condition holds. The project lives in static singletons that outlive a
 * test, so setUp releases them and tearDown takes down any activity left open; a test that
 * destroys its own controller sets the field to null.
 */
package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.jalralin.videoglitch.ShareEntryVideoEdit;
import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.player.SRVideoPlayer;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.detail.FullScreenActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.ClipManager;
import unnamed.CollectionFragment;
import unnamed.CollectionVideoFragment;
import unnamed.IdRes;
import unnamed.MediaClip;
import unnamed.NativeLibLoader;
import unnamed.PlayerManager;
import unnamed.R;
import unnamed.ResourceIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private Application app;
    private ActivityController<VideoEditActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's log goes to standard output, so the app's log lines show up beside a
        // failing test.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Common.init(app);
        ARouter.init(app);
        // No player from an earlier test is reused.
        PlayerManager.getInstance().player = null;
        // a new process: the editor's project singletons start empty
        ClipManager.getInstance(app).release();
        unnamed.AudioClipManager.getInstance(app).release();
        unnamed.PipClipManager.getInstance(app).release();
        unnamed.EffectClipManager.getInstance(app).release();
        unnamed.GraphicsManager.getInstance(app).removeAllItems();
        // the menu's click throttle keeps times of the clock of an earlier test
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(unnamed.ClickThrottle.class, "lastClicks").clear();
    }

    @After
    public void tearDown() {
        // Null when no activity was built, or when a test already destroyed its own.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A screen recording of durationMs at 720x1280, with an audio track or silent, as the media stack knows it. */
    static File recording(Application app, String name, long durationMs, boolean withAudio) throws Exception {
        // The file gets 2048 zero bytes so it exists with a length; its content is never parsed,
        // because the shadows answer by path.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return recording(app, file, durationMs, withAudio);
    }

    static File recording(Application app, File file, long durationMs, boolean withAudio) {
        return recording(file, durationMs, withAudio, 720, 1280);
    }

    /**
     * Registers one video track, plus an audio track when asked, each with a 512-byte sample. It
     * also registers duration, size and has-video metadata and a media player entry. The extractor
     * gets microseconds and the rest gets milliseconds, so 6000 ms becomes 6000000 us, the value
     * the tests read back as a clip's duration.
     */
    static File recording(File file, long durationMs, boolean withAudio, int width, int height) {
        // Robolectric's shadows key by this data source, built from the path, so a renamed or
        // copied file must be registered again.
        DataSource source = DataSource.toDataSource(file.getPath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(source, video, new byte[512]);
        if (withAudio) {
            MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
            ShadowMediaExtractor.addTrack(source, audio, new byte[512]);
        }
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The player learns the length in milliseconds and gets a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) durationMs, 100));
        return file;
    }

    private VideoEditActivity openEditor(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. The clip loads afterwards
        // off the main thread, so the wait ends once a clip is in the project or after about 3 s,
        // leaving a missing clip to the asserts.
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        idleUntil(() -> ClipManager.getInstance(app).getClipCount() > 0);
        return controller.get();
    }

    /** Runs the main looper while the editor's loads work on their own threads, until done or 3 s. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds of 20 ms, about 3 s. The real sleep gives background threads time, and
        // idleFor moves Robolectric's clock and runs main-looper tasks that have come due, such as
        // results posted back by those threads.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last 100 ms runs tasks posted in reply to the finished work, even when done held at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Edit in the full-screen player opens the recording in the video editor (one clip of its length, in the preview);
     * after the edit is discarded, Edit in the collection list's item menu opens another recording as a project of its own.
     */
    @Test
    public void opensRecordingFromPlayerAndCollectionList() throws Exception {
        File video = recording(app, "AXRecorder_1.mp4", 6000, true);
        // The media read permissions are granted before the player and the main screen are built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Opening the player starts FullScreenActivity; the test builds it from the captured
        // intent instead of a real launch.
        SRVideoPlayer.openFullscreen(video.getPath(), "", video.getName(), -1, false, false, false, 0L, null);
        ActivityController<FullScreenActivity> player = Robolectric.buildActivity(FullScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Edit starts the editor; its intent is taken by openEditor below, after the player is
        // taken down.
        player.get().findViewById(ViewIds.edit).performClick();
        player.pause().stop().destroy();

        VideoEditActivity editor = openEditor(shadowOf(app).getNextStartedActivity());
        ClipManager clips = ClipManager.getInstance(editor);
        assertEquals(1, clips.getClipCount());
        MediaClip clip = clips.getClip(0);
        assertEquals(video.getPath(), clip.getPath());
        // 6000 ms as registered becomes 6000000 us.
        assertEquals(6000000L, clip.getDuration());
        // the canvas follows the 9:16 recording (the ratio bar's "original" entry) until a ratio is chosen
        assertEquals(720 / 1280f, clips.getRatio(), 0.001);
        assertEquals(7, clip.getPositionMode());
        // The total length shown as minutes and seconds.
        assertEquals("00:06", ((TextView) editor.findViewById(IdRes.a2)).getText().toString());

        // Back asks whether to discard the project; the positive button discards it, and the
        // editor finishes.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(editor.isFinishing());
        // Destroyed here, so tearDown only acts on the second editor.
        controller.pause().stop().destroy();

        // The second recording is moved into the first screen-capture folder, where the collection
        // list finds it. It is registered again under its new path, because the shadows key by
        // path.
        File other = recording(app, "AXRecorder_2.mp4", 4000, true);
        File listed = new File(FileUtils.getScreenCaptureDirs().get(0), other.getName());
        assertTrue(listed.getParentFile().isDirectory() || listed.getParentFile().mkdirs());
        assertTrue(other.renameTo(listed));
        recording(app, listed, 4000, true);
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        // External storage reports these block counts (total, free, available), so StatFs queries
        // there get numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // EventBus's main-thread poster sends a new message only while this flag is false, so a
        // flag left true by an earlier test would keep main-thread events from being delivered.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = null;
        // The list sits in a CollectionVideoFragment among the CollectionFragment's child
        // fragments.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectionFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof CollectionVideoFragment) {
                        list = child.requireView().findViewById(R.id.rv_video_list);
                    }
                }
            }
        }
        // A final copy of list for the lambda.
        RecyclerView videos = list;
        idleUntil(() -> videos.getAdapter().getItemCount() > 0);
        // Measured and laid out at 1080x1920 so the list creates item views; child 0 is the first
        // recording.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 1920);
        // The item's more button opens a popup menu in its own window. The newest view in the
        // window manager is that popup, and it is searched for its ListView.
        videos.getChildAt(0).findViewById(ResourceIds.btnMore).performClick();
        idle(0);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ListView menu = findList(windows.getViews().get(windows.getViews().size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Clicks the entry whose id is ResourceIds.menuAudio; the intent it starts is the
            // editor's.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == ResourceIds.menuAudio) {
                menu.performItemClick(null, i, 0);
            }
        }
        Intent edit = shadowOf(app).getNextStartedActivity();
        // The main screen is destroyed before the editor is built from the captured intent.
        main.pause().stop().destroy();
        openEditor(edit);
        assertEquals(1, clips.getClipCount());
        // Only the listed recording is in the project, at its new path, with 4000 ms as 4000000
        // us.
        assertEquals(listed.getPath(), clips.getClip(0).getPath());
        assertEquals(4000000L, clips.getClip(0).getDuration());
    }

    /**
     * Depth-first search that returns the first ListView at or below view, checking view itself
     * first; null when there is none. A view that is not a ViewGroup has no children to search.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Dragging the main timeline pauses and seeks the preview; the play button plays from there and pauses it, the time follows. */
    @Test
    public void playPauseAndSeek() throws Exception {
        VideoEditActivity editor = openEditor(editIntent(recording(app, "AXRecorder_2.mp4", 6000, true)));
        // The playback controller singleton reports the playing state and the position in
        // microseconds.
        unnamed.VideoPlaybackController player = unnamed.VideoPlaybackController.getInstance();
        TextView time = editor.findViewById(IdRes.da);
        View play = editor.findViewById(IdRes.Z0);

        // a finger drags the timeline 60 px to the left and holds still before lifting: playback stops and
        // the preview follows the play head
        TimelineSeekBar bar = editor.findViewById(IdRes.S9);
        // All events share the down time t; moves are stamped 16 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 6 px, 16 ms apart, drag 60 px left over 160 ms; the main looper runs 16 ms
        // before each move.
        for (int i = 1; i <= 10; i++) {
            idle(16);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 6, y, 0));
        }
        // Held still for 300 ms, then a move and the lift at the same point at t + 460 (160 +
        // 300), so the lift carries no motion since the last move.
        idle(300);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 460, MotionEvent.ACTION_MOVE, x - 60, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 460, MotionEvent.ACTION_UP, x - 60, y, 0));
        idle(1000);
        assertFalse(player.isPlaying());
        long sought = player.getCurrentPosition();
        // A 60 px drag lands between 0.5 s and 2.5 s; the exact point follows the timeline's
        // scale.
        assertTrue(sought > 500000L && sought < 2500000L);
        // The time label shows whole seconds: 1400000 us gives "00:01".
        assertEquals(String.format("00:%02d", sought / 1000000L), time.getText().toString());

        // Play runs from the sought point; after 2 s of looper time the position has moved about
        // 2000000 us, within 100000 us.
        play.performClick();
        idle(2000);
        assertTrue(player.isPlaying());
        assertEquals(sought + 2000000L, player.getCurrentPosition(), 100000L);
        assertEquals(String.format("00:%02d", player.getCurrentPosition() / 1000000L), time.getText().toString());

        // A second tap pauses; the position then stays put for another second.
        play.performClick();
        idle(1000);
        assertFalse(player.isPlaying());
        long paused = player.getCurrentPosition();
        idle(1000);
        assertEquals(paused, player.getCurrentPosition());
    }

    /** A video shared from another app goes through the share entry, which copies it and opens it in the video editor. */
    @Test
    public void sharedVideoOpensInTheEditor() throws Exception {
        File source = recording(app, "clip.mp4", 5000, true);
        // A content Uri that serves the recording's bytes, as another app's share would.
        Uri uri = Uri.parse("content://com.example.gallery/videos/3");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(source));
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri);
        // The manifest's share filter resolves a video/mp4 send to the share entry.
        assertEquals(ShareEntryVideoEdit.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        ShareEntryVideoEdit entry = Robolectric.buildActivity(ShareEntryVideoEdit.class, share).setup().get();
        // Waits until the share entry finishes, by which time it has started the editor.
        idleUntil(entry::isFinishing);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // Key.File.Path holds a Uri string; its path is the copy, whose length matches the
        // 2048-byte source.
        File copy = new File(Uri.parse(edit.getStringExtra("Key.File.Path")).getPath());
        assertEquals(source.length(), copy.length());
        recording(app, copy, 5000, true); // the media stack knows the copy as it knew the shared file

        openEditor(edit);
        ClipManager clips = ClipManager.getInstance(app);
        assertEquals(1, clips.getClipCount());
        assertEquals(copy.getPath(), clips.getClip(0).getPath());
        assertEquals(5000000L, clips.getClip(0).getDuration());
    }

    /**
     * A file that holds no picture (a text file named .mp4, a sound file) is refused with the load error and no clip;
     * a recording without sound opens.
     */
    @Test
    public void refusesFileThatIsNotMedia() throws Exception {
        // A text file with a video name, registered nowhere, so the shadows know nothing of it.
        File text = new File(app.getFilesDir(), "notes.mp4");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a video".getBytes());
        }
        // A 1024-byte file registered with only an audio track and a 3000 ms duration, with no
        // video metadata.
        File sound = new File(app.getFilesDir(), "voice.mp4");
        try (FileOutputStream out = new FileOutputStream(sound)) {
            out.write(new byte[1024]);
        }
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 3000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(sound.getPath()), audio, new byte[512]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(sound.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        // Each file gets a fresh editor, which must show a dialog and load no clip.
        for (File file : new File[]{text, sound}) {
            controller = Robolectric.buildActivity(VideoEditActivity.class, editIntent(file)).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(refused.isShowing());
            assertEquals(0, ClipManager.getInstance(app).getClipCount());
            // Confirming the dialog, destroying the editor and nulling the field leave tearDown
            // nothing to repeat. ShadowDialog.reset keeps the next round's wait from finding this
            // dialog.
            refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            controller.pause().stop().destroy();
            controller = null;
            ShadowDialog.reset();
        }

        // A recording with no audio track still opens: 3000 ms as 3000000 us.
        openEditor(editIntent(recording(app, "AXRecorder_silent.mp4", 3000, false)));
        assertEquals(1, ClipManager.getInstance(app).getClipCount());
        assertEquals(3000000L, ClipManager.getInstance(app).getClip(0).getDuration());
    }

    /** Without the engine's libraries the editor says it cannot start and closes, loading nothing. */
    @Test
    public void refusesToStartWithoutTheEngine() throws Exception {
        // Marks the native libraries as not loaded; the finally block sets the flag back, so later
        // tests find them loaded.
        ReflectionHelpers.setStaticField(NativeLibLoader.class, "nativeLoaded", false);
        try {
            controller = Robolectric.buildActivity(VideoEditActivity.class,
                    editIntent(recording(app, "AXRecorder_3.mp4", 3000, true))).setup();
            VideoEditActivity editor = controller.get();
            // 500 ms of looper time lets the editor show its refusal.
            idle(500);
            AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's message is the engine_init_failed string.
            assertEquals(app.getString(R.string.engine_init_failed), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
            assertEquals(0, ClipManager.getInstance(app).getClipCount());
            refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            assertTrue(editor.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(NativeLibLoader.class, "nativeLoaded", true);
        }
    }

    /** The main menu hands its action to the presenter: Rotate turns the clip a quarter, Speed opens the speed panel. */
    @Test
    public void mainMenuOpensPanelsAndAppliesEdits() throws Exception {
        VideoEditActivity editor = openEditor(editIntent(recording(app, "AXRecorder_4.mp4", 6000, true)));
        // menu() taps the entry tagged with that action id; here the first clip turns to 90
        // degrees.
        menu(editor, 14);
        assertEquals(90, ClipManager.getInstance(app).getClip(0).getRotation());

        menu(editor, 22);
        assertTrue(editor.isShowingFragment(unnamed.VideoSpeedFragment.class));
    }

    /** Copy from the main menu adds a clip; Undo takes it away again, Redo brings it back, in the project and the preview player. */
    @Test
    public void undoAndRedoAnEdit() throws Exception {
        VideoEditActivity editor = openEditor(editIntent(recording(app, "AXRecorder_5.mp4", 4000, true)));
        ClipManager clips = ClipManager.getInstance(app);
        // The copy entry adds a second clip of the same 4000 ms recording, so the total becomes
        // 8000000 us.
        menu(editor, 34);
        assertEquals(2, clips.getClipCount());
        assertEquals(8000000L, clips.getTotalDuration());

        // Undo returns to one clip of 4000000 us at the original path, and the preview player
        // holds one clip again.
        editor.findViewById(IdRes.btn_undo).performClick();
        idle(500);
        assertEquals(1, clips.getClipCount());
        assertEquals(4000000L, clips.getTotalDuration());
        assertEquals(editIntentPath(editor), clips.getClip(0).getPath());
        assertEquals(java.util.Collections.singletonList("AXRecorder_5.mp4"), unnamed.TestMediaStore.playerClips());

        // Redo restores both clips, in the project and in the player.
        editor.findViewById(IdRes.btn_redo).performClick();
        idle(500);
        assertEquals(2, clips.getClipCount());
        assertEquals(8000000L, clips.getTotalDuration());
        assertEquals(java.util.Arrays.asList("AXRecorder_5.mp4", "AXRecorder_5.mp4"), unnamed.TestMediaStore.playerClips());
    }

    /** The editor recreated by the system (its saved state) finds its project again: the clip and its edit come back. */
    @Test
    public void recreatedEditorFindsTheProject() throws Exception {
        VideoEditActivity editor = openEditor(editIntent(recording(app, "AXRecorder_6.mp4", 5000, true)));
        menu(editor, 14);
        // recreate() saves state, destroys the activity and builds a new one from that state in
        // the same process, so the singletons still hold the project.
        controller.recreate();
        idle(500);
        VideoEditActivity again = controller.get();
        assertTrue(again != editor);
        ClipManager clips = ClipManager.getInstance(app);
        assertEquals(1, clips.getClipCount());
        assertEquals(editIntentPath(editor), clips.getClip(0).getPath());
        assertEquals(90, clips.getClip(0).getRotation());
        // 5000 ms shown as "00:05".
        assertEquals("00:05", ((TextView) again.findViewById(IdRes.a2)).getText().toString());
    }

    /**
     * The editor left in the background while its process is killed: the system recreates it from its saved state in a
     * new process, and the draft brings the project back (the clip with its edit, once in the preview player, the text over it).
     */
    @Test
    public void editorRecreatedAfterItsProcessDiedFindsTheDraft() throws Exception {
        Intent intent = editIntent(recording(app, "AXRecorder_7.mp4", 5000, true));
        VideoEditActivity editor = openEditor(intent);
        menu(editor, 14);
        // Action 6 opens the text input; the typed text is confirmed with the OK button.
        menu(editor, 6);
        ((android.widget.EditText) editor.findViewById(R.id.text_input_editText)).setText("Holiday");
        editor.findViewById(R.id.btn_ok_edit).performClick();
        idle(500);
        android.os.Bundle saved = new android.os.Bundle();
        // Pause saves the state into saved, then the activity is stopped and destroyed.
        controller.pause().saveInstanceState(saved).stop().destroy();
        // The draft is a .profile file in the app's video profile folder; the test waits until it
        // exists and is not empty.
        File draft = new File(unnamed.AppUtils.getVideoProfileDir(app), ".profile");
        idleUntil(() -> draft.isFile() && draft.length() > 0);
        // a new process: the project's singletons are made afresh
        for (Class<?> type : new Class<?>[]{ClipManager.class, unnamed.AudioClipManager.class, unnamed.PipClipManager.class,
                unnamed.EffectClipManager.class, unnamed.GraphicsManager.class, unnamed.BackForwardManager.class,
                unnamed.VideoPlaybackController.class}) {
            // Each listed class keeps its singleton in a static field named instance; clearing it
            // makes the next getInstance build a new one, as a new process would.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // The editor is built again from the first intent and the saved bundle, as the system
        // recreates it.
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup(saved);
        idleUntil(() -> ClipManager.getInstance(app).getClipCount() > 0);
        ClipManager clips = ClipManager.getInstance(app);
        assertEquals(1, clips.getClipCount());
        assertEquals(editIntentPath(editor), clips.getClip(0).getPath());
        assertEquals(90, clips.getClip(0).getRotation());
        assertEquals(java.util.Collections.singletonList("AXRecorder_7.mp4"), unnamed.TestMediaStore.playerClips());
        assertEquals(1, unnamed.GraphicsManager.getInstance(app).getTextCount());
        // The one text item's string comes back from the draft.
        assertEquals("Holiday", unnamed.GraphicsManager.getInstance(app).getItems().stream()
                .filter(i -> i instanceof unnamed.TextItem).map(i -> ((unnamed.TextItem) i).getTextString()).findFirst().orElse(null));
        assertEquals(5000000L, clips.getTotalDuration());

        // discarded (Back closes the text's timeline panel, then asks), the project leaves no draft behind
        for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() == null; i++) {
            // Up to three Back presses until a dialog appears; the first may only close the text's
            // timeline panel.
            controller.get().onBackPressed();
            idle(300);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once discarding has deleted the draft.
        idleUntil(() -> !draft.exists());
        assertFalse(draft.exists());
    }

    /**
     * A clip larger than the device edits (past 3840 x 2160) is not added as it is: the pre-transcode dialog shows its
     * file and hands a transcode of the whole clip to the save service; Cancel ends it and the editor reports it.
     */
    @Test
    public void preTranscodesAClipTheDeviceCannotPlay() throws Exception {
        // A 4096-byte file registered as a 4320x7680 recording of 4000 ms with sound.
        File large = new File(app.getFilesDir(), "AXRecorder_8k.mp4");
        try (FileOutputStream out = new FileOutputStream(large)) {
            out.write(new byte[4096]);
        }
        recording(large, 4000, true, 4320, 7680);
        // The precode folder reports free blocks, so a free-space check before transcoding gets
        // numbers.
        ShadowStatFs.registerStats(unnamed.AppUtils.getPrecodeDir(app), 1 << 20, 1 << 19, 1 << 19);
        // the system side: the save service (in a process of its own) that the client binds to
        Intent start = new Intent(app, com.jalralin.instashot.service.VideoProcessService.class);
        // create() runs the service's onCreate; its binder is handed to Robolectric so the
        // editor's bindService connects to this instance.
        org.robolectric.android.controller.ServiceController<com.jalralin.instashot.service.VideoProcessService> saver =
                Robolectric.buildService(com.jalralin.instashot.service.VideoProcessService.class, start).create();
        shadowOf(app).setComponentNameAndServiceForBindService(start.getComponent(), saver.get().onBind(start));
        controller = Robolectric.buildActivity(VideoEditActivity.class, editIntent(large)).setup();
        VideoEditActivity editor = controller.get();
        // The editor shows PreTranscodingFragment instead of adding the clip.
        idleUntil(() -> editor.isShowingFragment(unnamed.PreTranscodingFragment.class));
        assertEquals(0, ClipManager.getInstance(app).getClipCount());
        assertEquals(large.getPath(), ((TextView) editor.findViewById(R.id.transcoding_path)).getText().toString());
        // The save service is also started, and its save parameters are read back from where the
        // client stored them: the whole clip, 4000000 us.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(com.jalralin.instashot.service.VideoProcessService.class.getName(), service.getComponent().getClassName());
        unnamed.SaveParams params = unnamed.EncodePrefs.loadSaveParams(app);
        assertEquals(large.getPath(), params.videoClips.get(0).getPath());
        assertEquals(4000000L, params.duration);

        // Cancel closes the fragment and leaves a dialog reporting it, still with no clip.
        editor.findViewById(R.id.transcoding_negative).performClick();
        idle(500);
        assertFalse(editor.isShowingFragment(unnamed.PreTranscodingFragment.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ClipManager.getInstance(app).getClipCount());
        // The service is destroyed here; tearDown only handles the activity.
        saver.destroy();
    }

    /** Taps the main menu's entry for actionId. */
    private static void menu(VideoEditActivity editor, int actionId) {
        // Clicks each child of the edit menu whose tag equals the action id as an Integer, so a
        // tag of another type never matches. 500 ms of looper time then lets the action's work
        // run.
        ViewGroup menu = editor.findViewById(R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Integer.valueOf(actionId).equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
            }
        }
        idle(500);
    }

    private static String editIntentPath(VideoEditActivity editor) {
        // The path of the Uri string in the editor's Key.File.Path extra, which the project's
        // first clip should point to.
        return Uri.parse(editor.getIntent().getStringExtra("Key.File.Path")).getPath();
    }

    private static void idle(long ms) {
        // Advances only Robolectric's clock and runs main-looper tasks due within ms, with no real
        // sleep, so background threads get no extra time as they do in idleUntil; 0 runs what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent editIntent(File video) {
        // The guide manager starts the editor for the path. The intent is taken from Robolectric's
        // list of started activities, so each test builds the activity itself.
        unnamed.GuideManager.getInstance().open(app, video.getPath(), false);
        return shadowOf(app).getNextStartedActivity();
    }
}
