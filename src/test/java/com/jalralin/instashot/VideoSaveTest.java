/*
 * Drives a whole video save under Robolectric, from the editor's panels through the result page
 * and the save service, with the media codecs, muxer, extractor and EGL replaced by the shadows
 * named in the class's configuration. Each test builds a project or a single recording, then runs
 * the save panel, which opens the result page; that page binds to the service through a relay, and
 * the service is created by hand. The steps must run in order: the relay must be installed before
 * the page is built, and the service created after it. The tests then wait until the shared client
 * stops reporting progress, and check the written MP4, the notifications, the page's buttons or
 * the editor's state. Static singletons, the click map and the event bus poster are reset before
 * each test, and any services and screens still open are torn down after it.
 */
package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalralin.instashot.service.VideoProcessService;
import com.jalralin.instashot.videoengine.VideoFileInfo;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AudioClipManager;
import unnamed.ClipManager;
import unnamed.GraphicsManager;
import unnamed.GuideManager;
import unnamed.IdRes;
import unnamed.InfoHolder;
import unnamed.MediaClip;
import unnamed.PlayerListener;
import unnamed.R;
import unnamed.SaveFragment;
import unnamed.TextItem;
import unnamed.VideoPlaybackController;

/** Saving an edited video from the editor's save button to the MP4, the service and the result page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestMedia.ShadowExtractor.class, TestMedia.ShadowMuxer.class, TestMedia.Codec.class,
        TestMedia.Egl.class, TestMedia.EglExt.class})
public class VideoSaveTest {
    // The application under test, taken afresh in each setUp.
    private Application app;
    // The editor screen. It stays null until a test opens a recording, and a test may replace it
    // after destroying the previous one.
    private ActivityController<VideoEditActivity> editor;
    // The result page built in saveToPage. It stays null in tests that never reach it, which
    // tearDown allows for.
    private ActivityController<VideoResultActivity> result;
    // Every service instance created by runService, including the second one in the resume test,
    // so that tearDown destroys each of them.
    private final List<ServiceController<VideoProcessService>> services = new ArrayList<>();
    // Messages the page sent through the relay that have not yet reached a service. They are kept
    // in the order they arrived.
    private final List<Message> pending = new ArrayList<>();
    // The messenger to the current service's binder. While this is null, messages wait in pending;
    // runService sets it, and the resume test clears it when it kills the service.
    private Messenger toService;

    @Before
    public void setUp() {
        // The application object is replaced between tests, so it is read again here rather than
        // kept in a static field.
        app = RuntimeEnvironment.getApplication();
        // Sends the app's Log output to the console so a failing save can be followed.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Common.init(app);
        ARouter.init(app);
        // Clears the media shadows' files and tracks from earlier tests before this test writes
        // any.
        TestMedia.reset();
        // These static instance fields outlive a single test, so each is set back to null.
        // Otherwise the clips, items, undo steps or player left by an earlier test would be reused
        // here.
        for (Class<?> type : new Class<?>[]{ClipManager.class, AudioClipManager.class, unnamed.PipClipManager.class,
                unnamed.EffectClipManager.class, GraphicsManager.class, unnamed.BackForwardManager.class,
                VideoPlaybackController.class}) {
            // The loop covers only classes whose field is called instance. The two lines after it
            // handle the save client and the audio saver, whose fields are named separately.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // The save client's result is read by saving(). A fresh test must not see a previous
        // save's finished or in-progress state.
        ReflectionHelpers.setStaticField(unnamed.SaveServiceClient.class, "instance", null);
        // This class names its field sInstance rather than instance, so it cannot go in the loop
        // above.
        ReflectionHelpers.setStaticField(unnamed.AudioSaver.class, "sInstance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(unnamed.ClickThrottle.class, "lastClicks")).clear();
        // an event queued for the main thread as an earlier test ended went with that test's looper
        ReflectionHelpers.setField(ReflectionHelpers.getField(org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster"),
                "handlerActive", false);
        // the phone's storage: 8 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        // The app's private files folder gets the same figures as external storage: 2,000,000
        // available blocks, which the comment above puts at 8 GB.
        ShadowStatFs.registerStats(app.getFilesDir(), 4_000_000, 2_000_000, 2_000_000);
    }

    @After
    public void tearDown() {
        // Services built by runService are not torn down by Robolectric itself. Destroying them
        // here stops a save thread from running into the next test.
        for (ServiceController<VideoProcessService> service : services) {
            service.destroy();
        }
        // screens left open stay registered on the event bus for the next test class
        for (ActivityController<?> screen : java.util.Arrays.asList(editor, result)) {
            // A screen may be null when a test never built it, or already destroyed by the test
            // itself. Only a live screen is stepped through pause, stop and destroy, since
            // destroying it twice would fail.
            if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /** Lets the main thread and the save's threads run until done holds (at most 60 s). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the main looper by 20 ms of virtual time and then sleeps 5 ms of real
        // time, so the save's own threads get to run. 3000 passes give 60 s of looper time and
        // about 15 s of wall time. With a condition that is always false, the call simply runs out
        // that whole budget.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            // idleFor runs every main-thread task due within the window, including delayed ones.
            // This is how postDelayed work in the UI and the service completes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // One last 100 ms idle runs the callbacks posted by the step that made done true. This
        // happens even if done held on the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A project as the editor's panels make it: a camera video opened from the gallery, a second
     * one added after it (loaded and inserted as the selection's add does), a text from the text
     * panel and music picked in the track panel.
     */
    private VideoEditActivity openProject() throws Exception {
        // The files are created by the media shadows under the emulated external storage, where
        // the gallery's camera folder would be.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The first clip is 720 x 1280 at 30 fps and 6 s long (6,000,000 µs). Its 9:16 shape
        // becomes the project's canvas ratio.
        File first = TestMedia.video(camera, "a.mp4", 720, 1280, 30, 6_000_000L, true);
        // The second clip is 4 s long, so the two together run 10 s, which the first test expects
        // of the saved video.
        File second = TestMedia.video(camera, "b.mp4", 720, 1280, 30, 4_000_000L, true);
        // The song runs 12 s, longer than the 10 s project. The saved audio track must therefore
        // end with the video, not with the song.
        File song = TestMedia.music(new File(Environment.getExternalStorageDirectory(), "Music"), "song.m4a", 12_000_000L);
        // Opening from the gallery starts the editor with an intent. The next line picks that
        // intent up rather than building one by hand.
        GuideManager.getInstance().open(app, first.getPath(), false);
        editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The editor loads its clip off the main thread. Nothing further is done until the clip
        // manager holds it.
        settle(() -> ClipManager.getInstance(app).getClipCount() == 1);

        // A one-element array lets the callback below hand the loaded clip back out of the
        // anonymous class.
        MediaClip[] loaded = new MediaClip[1];
        // The loader reports through the callback. Only onMediaClipReady is used, since only the
        // ready clip can be inserted.
        new PlayerListener(app, new PlayerListener.Callback() {
            @Override public boolean acceptVideoInfo(VideoFileInfo info) { return true; }
            @Override public void onMediaClipCreated(MediaClip clip) { }
            @Override public void onMediaClipReady(MediaClip clip) { loaded[0] = clip; }
        }).load(Uri.fromFile(second), null, 0);
        settle(() -> loaded[0] != null);
        ClipManager clips = ClipManager.getInstance(app);
        // The clip takes the project's ratio before it is inserted, so it is laid out in the first
        // clip's canvas.
        loaded[0].setRatio(clips.getRatio());
        // Index 1 puts the clip after the first, at 6 s on the timeline.
        clips.insertClip(1, loaded[0]);
        // The player is given the same clip at the same index, keeping playback in step with the
        // clip list.
        VideoPlaybackController.getInstance().addClip(loaded[0], 1);

        VideoEditActivity activity = editor.get();
        // The edit menu button tagged 6 is the one whose panel offers the text input. The wait
        // below depends on that input appearing.
        com.jalralin.graphicproc.OverlayEditor.find(activity.findViewById(R.id.edit_menu), v -> Integer.valueOf(6).equals(v.getTag())).performClick();
        settle(() -> activity.findViewById(R.id.text_input_editText) != null);
        ((android.widget.EditText) activity.findViewById(R.id.text_input_editText)).setText("Holiday");
        // Confirming the typed text closes the input and places the item. The items track then
        // shows the button used next.
        activity.findViewById(R.id.btn_ok_edit).performClick();
        // btn_edit_cancel only appears once the text item has been placed, so the test waits for
        // it before tapping.
        settle(() -> activity.findViewById(R.id.btn_edit_cancel).isShown());
        activity.findViewById(R.id.btn_edit_cancel).performClick(); // the items track's Apply
        // The edit menu reappears only after the items track has closed, so the music step starts
        // from the main menu.
        settle(() -> activity.findViewById(R.id.edit_menu).isShown());

        // The test fills in the event the track panel would deliver and hands it straight to the
        // editor's handler. The path of the picked song goes in name.
        InfoHolder music = new InfoHolder();
        music.name = song.getPath();
        music.size = Color.parseColor("#FFFF630F");
        editor.get().onEvent(music);
        // Adding the music runs asynchronously. A single audio clip confirms the song joined the
        // project.
        settle(() -> AudioClipManager.getInstance(app).getClips().size() == 1);
        return activity;
    }

    /** A tap at x on a seek bar: down, a move, up. */
    private static void drag(SeekBar bar, float x) {
        // All three events share one down time, as the events of a single gesture do. The event
        // times then step 50 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 1-pixel move lets the bar see a drag as well as a tap. It makes no difference to
        // where the thumb lands.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 1, y, 0));
    }

    /** The save panel from the save button: 480p on the resolution bar, 24 fps in the list, Save. */
    private void saveAt480And24() throws Exception {
        VideoEditActivity activity = editor.get();
        // Tapping save shows the save panel as a fragment, not as a new activity.
        activity.findViewById(R.id.btn_save).performClick();
        settle(() -> activity.isShowingFragment(SaveFragment.class));
        // The panel's views are looked up under its view, because ids such as the fps list can
        // exist elsewhere in the editor.
        View panel = activity.getSupportFragmentManager().findFragmentByTag(SaveFragment.class.getName()).requireView();
        SeekBar ruler = panel.findViewById(R.id.ruler_seekbar);
        // Two pixels inside the left padding is the start of the track. This sets the bar to its
        // lowest step, which the doc comment gives as 480p.
        drag(ruler, ruler.getPaddingLeft() + 2);
        RecyclerView fps = panel.findViewById(IdRes.save_fps_list);
        // The first item in the frame rate list is 24 fps, going by the doc comment above.
        // Choosing it sets the frame rate the first test asserts.
        fps.getChildAt(0).performClick();
        // Starting the save leaves the editor and requests the result page and the service, which
        // saveToPage picks up.
        panel.findViewById(IdRes.save_start).performClick();
    }

    /**
     * The system side of the save service (in a process of its own): the page's binding reaches
     * the service once the system has created it; what the page sends before waits for it.
     */
    private void bindable() {
        // The relay stands in for the service's binder while the service does not yet exist, so
        // the page's bind succeeds at once.
        Handler relay = new Handler(Looper.getMainLooper(), message -> {
            // Message.obtain(message) copies the message, including its replyTo. The Looper
            // recycles the original once this callback returns, so the original cannot be kept.
            pending.add(Message.obtain(message));
            // If a service is already running, the copy goes straight on. Otherwise it stays
            // queued until runService.
            flush();
            return true;
        });
        // From now on, any bindService for this component gets the relay's binder. Because of
        // this, the page must be built after this call.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoProcessService.class),
                new Messenger(relay).getBinder());
    }

    private void flush() {
        // Sends from the front of the queue, so the service receives messages in the order the
        // page sent them. Nothing is sent while toService is null.
        while (toService != null && !pending.isEmpty()) {
            try {
                toService.send(pending.remove(0));
            } catch (android.os.RemoteException e) {
                // A failed send is turned into an AssertionError so it fails the test instead of
                // being lost.
                throw new AssertionError(e);
            }
        }
    }

    /** The system creates the service that was started (again after its process died). */
    private void runService() {
        // The service is built from an intent naming only its class. Its queued work comes from
        // the messages, not from this intent.
        Intent start = new Intent(app, VideoProcessService.class);
        // create and then startCommand (flags 0, start id 1) follow what the system does for a
        // started service.
        ServiceController<VideoProcessService> service = Robolectric.buildService(VideoProcessService.class, start).create().startCommand(0, 1);
        // The controller is recorded so that tearDown destroys it, including the first instance in
        // the resume test.
        services.add(service);
        // The messenger wraps the service's own binder. From now on, messages bypass the relay's
        // queue.
        toService = new Messenger(service.get().onBind(start));
        // Delivers everything the page sent before the service existed, in order.
        flush();
    }

    private File outputFolder() {
        // The save folder comes from the app's own path helper, so the tests look where the app
        // writes.
        return new File(com.jalralin.baseutils.utils.PathUtils.getSaveFolderPath(app));
    }

    /** The project saved from the editor's panel: the result page it opens, bound to the service, saving. */
    private Intent saveFromEditor() throws Exception {
        // The returned intent is the one that opened the result page, so a test can read the
        // extras it carried.
        openProject();
        return saveToPage();
    }

    private Intent saveToPage() throws Exception {
        saveAt480And24();
        // The editor starts the result page asynchronously after Save, so the test waits until an
        // activity start has been recorded.
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        // Fails early if Save led somewhere other than the result page.
        assertEquals(VideoResultActivity.class.getName(), page.getComponent().getClassName());
        // The relay is installed before the page is built, since the page binds to the service as
        // it is set up.
        bindable();
        result = Robolectric.buildActivity(VideoResultActivity.class, page).setup();
        // Building the page must have requested the service's start. Consuming that record also
        // keeps it from being mistaken for a later start.
        assertEquals(VideoProcessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runService();
        return page;
    }

    private static boolean saving() {
        // The shared client's result is the single place where the tests see whether a save is
        // still running.
        return unnamed.SaveServiceClient.getInstance().getResult() == unnamed.SaveServiceClient.RESULT_IN_PROGRESS;
    }

    @Test
    public void savesTwoClipsWithMusicAndTextAt480pAnd24Fps() throws Exception {
        // The whole project is built and saved, and the page intent is kept so its save path extra
        // can be checked below.
        Intent page = saveFromEditor();
        // the editor's watermark goes into the save as a picture over the whole video
        assertTrue(unnamed.EncodePrefs.loadSaveParams(app).snapshots.stream().anyMatch(layer -> layer.name.endsWith("logo_1.png") && new File(layer.name).length() > 0));
        // the text, typed in the middle of the preview's 9:16 canvas, lies in the middle of the saved frame, as wide relative to it
        View preview = editor.get().findViewById(R.id.edit_container), canvas = editor.get().findViewById(R.id.item_view);
        TextItem text = (TextItem) GraphicsManager.getInstance(app).getItems().stream().filter(i -> i instanceof TextItem).findFirst().get();
        // The check allows 1 px, so rounding in the view's layout does not fail it.
        assertEquals(preview.getWidth() / 2f, canvas.getLeft() + text.getCenterX(), 1);
        // The layer with formatVersion 2 is the one the test treats as the text's placement. Its
        // waveform array holds the values checked below.
        float[] placed = unnamed.EncodePrefs.loadSaveParams(app).snapshots.stream().filter(layer -> layer.formatVersion == 2).findFirst().get().waveform;
        assertEquals(0, placed[12], 0.01); // the offsets from the frame's centre, in half heights
        assertEquals(0, placed[13], 0.01);
        // Multiplying placed[0] by 852/480 rescales it from the frame's height to its width. For
        // example, a 180 px wide text on a 1600 px tall preview gives 180 / 900 = 0.2, so
        // placed[0] must be about 0.2 × 480 / 852 ≈ 0.113.
        assertEquals(text.getBounds().width() / (preview.getHeight() * 9 / 16f), placed[0] * 852 / 480, 0.01);
        // The file checks come after the save has finished, since the muxer writes the MP4 only as
        // the save runs.
        settle(() -> !saving());

        // Only .mp4 files are counted, so other files in the save folder do not affect the check.
        // Exactly one means the save wrote a single output.
        File[] saved = outputFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        String path = saved[0].getPath();
        // The page was opened with the path the save would write to, so the page and the file
        // agree.
        assertEquals(path, page.getStringExtra("Key.Save.File.Path"));
        // The saved file must be handed to the media scanner, so that it shows up in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        List<TestMedia.Track> tracks = TestMedia.tracks(path);
        // The video track comes first in the muxed file, and the audio track second.
        MediaFormat video = tracks.get(0).format;
        // at 480p in the project's canvas ratio: the first clip's 9:16 (none was chosen on the ratio bar)
        assertEquals(480, video.getInteger(MediaFormat.KEY_WIDTH));
        // 852 is close to 480 × 16 / 9 = 853.3, the height of a 9:16 frame that is 480 wide.
        assertEquals(852, video.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(24, video.getInteger(MediaFormat.KEY_FRAME_RATE));
        // 10 s: a frame every 1/24 s (41,666 µs, as the save task steps) and the last at the end
        List<TestMedia.Sample> frames = tracks.get(0).samples;
        // The last frame lands exactly on 10,000,000 µs, the 6 s clip plus the 4 s clip.
        assertEquals(10_000_000L, tracks.get(0).lastTimeUs());
        // The first and last gaps are left out. The last frame sits at the end rather than on the
        // 41,666 µs grid: 240 steps reach only 9,999,840 µs.
        for (int i = 1; i < frames.size() - 1; i++) {
            // The 160 µs tolerance absorbs the rounding of 1/24 s = 41,666.67 µs into whole
            // microseconds.
            assertEquals(41_666, frames.get(i).timeUs - frames.get(i - 1).timeUs, 160);
        }
        assertTrue(tracks.get(1).mime().startsWith("audio/"));
        // The 12 s song is cut to the video's 10 s. A 50 ms tolerance allows for the length of
        // audio frames.
        assertEquals(10_000_000L, tracks.get(1).lastTimeUs(), 50_000L);
        // The share buttons appear only after a successful save, so their visibility shows the
        // page reached its finished state.
        assertEquals(View.VISIBLE, result.get().findViewById(IdRes.shareButtonsLayout).getVisibility());
        assertEquals("Saved to " + path, ((android.widget.TextView) result.get().findViewById(IdRes.messageText)).getText().toString());
    }

    /** A recording under a second long saves as well: its result page shows the saved video. */
    @Test
    public void savesARecordingShorterThanASecond() throws Exception {
        // The recording is 800,000 µs, that is 0.8 s, at the same 720 x 1280 and 30 fps as the
        // other clips.
        File clip = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "short.mp4", 720, 1280, 30, 800_000L, true);
        GuideManager.getInstance().open(app, clip.getPath(), false);
        editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle(() -> ClipManager.getInstance(app).getClipCount() == 1);
        // The project has only the one clip, so the save panel is driven straight away without
        // openProject's extra steps.
        saveToPage();
        settle(() -> !saving());
        assertEquals(1, outputFolder().listFiles((dir, name) -> name.endsWith(".mp4")).length);
        assertEquals(View.VISIBLE, result.get().findViewById(IdRes.shareButtonsLayout).getVisibility());
    }

    /** A finger's swipe on view from fraction from of its width to to, resting before it lifts. */
    private static void swipe(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // from and to are fractions of the view's width. For example, from 0.5 to 0.3 on a 1000 px
        // view moves the finger from x = 500 to x = 300.
        float y = view.getHeight() / 2f, x0 = view.getWidth() * from, x1 = view.getWidth() * to;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Five moves, 16 ms apart, spread the swipe evenly: on the example above, x goes 460, 420,
        // 380, 340 and 300.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        // A last move at the same spot 200 ms in lets the finger rest before it lifts, so the view
        // sees the movement stop rather than a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y, 0));
        // 300 ms of idling runs whatever scroll or settle work the swipe posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same point, 50 ms apart, form a single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards lets the tap's click handler and any posted work run before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A recording split on the timeline and a transition chosen on its joint: the clips overlap by it in the saved video, as on the editor's timeline. */
    @Test
    public void aTransitionOverlapsTheClipsInTheSavedVideo() throws Exception {
        // A single 6 s recording. The split and the transition are made in the editor itself.
        File first = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "a.mp4", 720, 1280, 30, 6_000_000L, true);
        GuideManager.getInstance().open(app, first.getPath(), false);
        editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle(() -> ClipManager.getInstance(app).getClipCount() == 1);
        VideoEditActivity activity = editor.get();
        // The view looked up here is the one the test swipes and taps as the timeline.
        View timeline = activity.findViewById(IdRes.S9);
        // The swipe moves the timeline so that a new point in the recording sits under the play
        // head, where the split is made.
        swipe(timeline, 0.5f, 0.3f);
        // The 60 s of looper time lets the timeline's scrolling come to rest before the split.
        settle(() -> false);
        // The edit menu button tagged 32 must leave the project with two clips, which the wait
        // below checks.
        com.jalralin.graphicproc.OverlayEditor.find(activity.findViewById(R.id.edit_menu), v -> Integer.valueOf(32).equals(v.getTag())).performClick();
        settle(() -> ClipManager.getInstance(app).getClipCount() == 2);
        // The centre of the timeline is under the play head, which after the split is the joint
        // between the two clips.
        tap(timeline, timeline.getWidth() / 2f, timeline.getHeight() / 2f); // the joint under the play head
        settle(() -> activity.findViewById(IdRes.rv_transition_filter_list) != null);
        RecyclerView types = activity.findViewById(IdRes.rv_transition_filter_list);
        // The item at position 1 is the one the test calls a dissolve. It is found through the
        // layout manager, since it has to be on screen to be tapped.
        View dissolve = types.getLayoutManager().findViewByPosition(1);
        // The item is touched at its centre instead of via performClick, so the list's touch
        // handling selects it.
        tap(types, dissolve.getLeft() + dissolve.getWidth() / 2f, dissolve.getTop() + dissolve.getHeight() / 2f);
        // This toggle applies the chosen transition to the joint.
        activity.findViewById(IdRes.iv_transitions_toggle).performClick();
        settle(() -> false);
        long length = ClipManager.getInstance(app).getTotalDuration();
        // The overlap shortens the project, so its total must fall below the 6,000,000 µs
        // recording.
        assertTrue(length < 6_000_000L);
        saveToPage();
        settle(() -> !saving());
        File[] saved = outputFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // The saved video must end exactly where the editor's timeline does, which shows the
        // overlap carried into the save.
        assertEquals(length, TestMedia.tracks(saved[0].getPath()).get(0).lastTimeUs());
    }

    @Test
    public void savingAwayShowsProgressThenTheResultNotificationOpensThePage() throws Exception {
        saveFromEditor();
        // Pausing and stopping the page stands for the user leaving it, so the save continues in
        // the background.
        result.pause().stop();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A one-element array, so the lambda can record the highest progress seen across polls. It
        // starts at -1, meaning no progress notification was seen.
        int[] progress = {-1};
        settle(() -> {
            // The progress notification is looked up under id 10001. Only one on the Converting
            // channel counts toward the highest progress recorded below.
            Notification ongoing = shadowOf(notifications).getNotification(10001);
            if (ongoing != null && "Converting".equals(ongoing.getChannelId())) {
                progress[0] = Math.max(progress[0], ongoing.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            // Polling stops once the save finishes, so the last progress value may come before the
            // notification is removed.
            return !saving();
        });
        assertTrue(progress[0] > 0);
        // The progress notification must be gone once the save is done, replaced by the one with
        // id 10002.
        assertNull(shadowOf(notifications).getNotification(10001));
        Notification done = shadowOf(notifications).getNotification(10002);
        // The notification's PendingIntent keeps the intent it wraps. That intent must open the
        // result page.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(VideoResultActivity.class.getName(), open.getComponent().getClassName());
        // The page built from the notification's intent stands on its own: it must show the share
        // buttons without the page that ran the save.
        VideoResultActivity page = Robolectric.buildActivity(VideoResultActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(IdRes.shareButtonsLayout).getVisibility());
        assertEquals(1, outputFolder().listFiles((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void backWhileSavingCancelsAndReturnsToTheEditor() throws Exception {
        saveFromEditor();
        // The save must still be running, so the back press is a cancel and not a return from a
        // finished save.
        assertTrue(saving());
        result.get().onBackPressed();
        // The cancel and the editor's restart run through posted work, so the whole 60 s of looper
        // time is used.
        settle(() -> false);
        Intent editorAgain = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editorAgain.getComponent().getClassName());
        // This extra tells the editor it was reopened from the result page.
        assertTrue(editorAgain.getBooleanExtra("Key.From.Result.Page", false));
        assertTrue(result.get().isFinishing());
        File[] saved = outputFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles returns null when the folder does not exist, so either null or an empty list
        // shows the cancelled save left no MP4.
        assertTrue(saved == null || saved.length == 0);
        // The project's two clips remain, so the editor reopens on the same project.
        assertEquals(2, ClipManager.getInstance(app).getClipCount());
    }

    @Test
    public void saveRefusedWithoutSpace() throws Exception {
        openProject();
        outputFolder().mkdirs();
        // Only 100 available blocks, about 400 KB at the block size that makes 2,000,000 blocks 8
        // GB. That is too little for a 10 s video.
        ShadowStatFs.registerStats(outputFolder(), 4_000_000, 2_000_000, 100);
        saveAt480And24();
        // The refusal appears as a dialog on the editor, so the test waits until one has been
        // shown.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither the result page nor the service may be started after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The result page once the save is done. */
    private VideoResultActivity savedPage() throws Exception {
        saveFromEditor();
        // The page is returned only after the save has finished, so its share and action buttons
        // are in their final state.
        settle(() -> !saving());
        return result.get();
    }

    @Test
    public void sharesTheSavedVideoToAnInstalledListedAppAndToAnother() throws Exception {
        // Installing a package in the shadow package manager is what makes the page's button for
        // that listed app appear.
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = "com.zhiliaoapp.musically";
        tiktok.applicationInfo = new ApplicationInfo();
        tiktok.applicationInfo.packageName = tiktok.packageName;
        shadowOf(app.getPackageManager()).installPackage(tiktok);
        VideoResultActivity page = savedPage();
        assertEquals(View.VISIBLE, page.findViewById(IdRes.shareTiktokButton).getVisibility());
        // The other listed app is not installed, so its button stays hidden.
        assertEquals(View.GONE, page.findViewById(IdRes.shareKwaiButton).getVisibility());

        page.findViewById(IdRes.shareTiktokButton).performClick();
        Intent toTiktok = shadowOf(app).getNextStartedActivity();
        // The listed app gets a direct ACTION_SEND aimed at its package, not a chooser.
        assertEquals(Intent.ACTION_SEND, toTiktok.getAction());
        assertEquals("com.zhiliaoapp.musically", toTiktok.getPackage());
        assertEquals("video/mp4", toTiktok.getType());
        Uri video = toTiktok.getParcelableExtra(Intent.EXTRA_STREAM);
        String saved = outputFolder().listFiles((dir, name) -> name.endsWith(".mp4"))[0].getName();
        // The stream URI must point at the saved file. Only its last segment is compared, because
        // the URI's form can differ from the file path.
        assertEquals(saved, video.getLastPathSegment());

        // Sharing to any other app goes through the app's own share screen, with the video wrapped
        // in ShareContent.
        page.findViewById(IdRes.shareOtherButton).performClick();
        Intent toAny = shadowOf(app).getNextStartedActivity();
        assertEquals(com.torsavia.aorecorder.home.share.SceneShareActivity.class.getName(), toAny.getComponent().getClassName());
        com.torsavia.aorecorder.common.beans.ShareContent content = toAny.getParcelableExtra("ShareContent");
        assertEquals("video/mp4", content.getMimeType());
        // Only the ending is compared, since the content's path may be given in a different form.
        assertTrue(content.getPath().endsWith(saved));
    }

    /**
     * A recording past 3840 x 2160 opened in the editor goes through the pre-transcode dialog: the save service
     * writes a copy the device plays, and that copy is the project's clip (and stands for the file when it is opened again).
     */
    @Test
    public void preTranscodedClipLandsInTheProject() throws Exception {
        // 4320 × 7680 is 33,177,600 pixels, four times the 8,294,400 of 3840 × 2160. The editor
        // therefore offers the pre-transcode dialog.
        File large = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "big.mp4", 4320, 7680, 30, 3_000_000L, true);
        // The pre-transcode folder gets ample space, so the space check does not block the copy.
        ShadowStatFs.registerStats(unnamed.AppUtils.getPrecodeDir(app), 4_000_000, 2_000_000, 2_000_000);
        // The editor binds to the save service while showing the dialog, so the relay must be in
        // place before the recording is opened.
        bindable();
        GuideManager.getInstance().open(app, large.getPath(), false);
        editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle(() -> editor.get().isShowingFragment(unnamed.PreTranscodingFragment.class));
        // The dialog must have asked for the service, and the service is only created after that
        // request.
        assertEquals(VideoProcessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runService();
        // The project's clip count reaches 1 only once the copy is finished and put in place of
        // the original.
        settle(() -> ClipManager.getInstance(app).getClipCount() == 1);

        assertTrue(!editor.get().isShowingFragment(unnamed.PreTranscodingFragment.class));
        MediaClip clip = ClipManager.getInstance(app).getClip(0);
        // The clip's path must differ from the recording, showing that the project uses the copy.
        assertTrue(!large.getPath().equals(clip.getPath()));
        MediaFormat video = TestMedia.tracks(clip.getPath()).get(0).format;
        // The copy's pixel count must be within 3840 × 2160, the size the dialog keeps to.
        assertTrue(video.getInteger(MediaFormat.KEY_WIDTH) * video.getInteger(MediaFormat.KEY_HEIGHT) <= 3840 * 2160);
        // A 100 ms tolerance allows the copy to end within a frame or two of the 3 s recording.
        assertEquals(3_000_000L, clip.getDuration(), 100_000L);
        // The manager maps the recording's path to the copy, so opening the recording again finds
        // the copy.
        assertEquals(clip.getPath(), unnamed.PreTranscodingManager.INSTANCE.getTranscodedPath(large.getPath()));
    }

    /** Home on the result page, then Edit on another recording in the player: the editor opens that recording alone, not the saved project with it, and undo does not bring that project back. */
    @Test
    public void aRecordingEditedAfterASaveStartsAProjectOfItsOwn() throws Exception {
        // Home on the result page must return to the main screen.
        savedPage().findViewById(IdRes.homeButton).performClick();
        assertEquals(com.torsavia.aorecorder.home.MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first editor is destroyed, standing for the system closing it, before a new one is
        // built on the next recording.
        editor.pause().stop().destroy();
        File other = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "c.mp4", 720, 1280, 30, 3_000_000L, true);
        // start with true, not open with false as elsewhere. This is the path the player's Edit
        // takes.
        GuideManager.getInstance().start(app, other.getPath(), true);
        editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle(() -> ClipManager.getInstance(app).getClipCount() > 0);
        // Exactly one clip, and it is the new recording, not the saved project's two.
        assertEquals(1, ClipManager.getInstance(app).getClipCount());
        assertEquals(other.getPath(), ClipManager.getInstance(app).getClip(0).getPath());
        // The saved project's music and text must not carry into the new project either.
        assertEquals(0, AudioClipManager.getInstance(app).getClips().size());
        assertTrue(GraphicsManager.getInstance(app).getItems().stream().noneMatch(item -> item instanceof TextItem));
        // Undo must not restore the saved project's steps.
        editor.get().findViewById(IdRes.btn_undo).performClick(); // the saved project's steps are not this one's
        settle(() -> false);
        // Joining the paths checks the whole clip list at once: any restored clip would show up as
        // an extra path.
        assertEquals(other.getPath(), ClipManager.getInstance(app).getClips().stream().map(MediaClip::getPath).collect(java.util.stream.Collectors.joining(" ")));
    }

    @Test
    public void removeWatermarkIsAnsweredUnpaid() throws Exception {
        VideoResultActivity page = savedPage();
        page.findViewById(IdRes.removeWatermark).performClick();
        // idle runs only the tasks already due. The click's answer is posted straight away, so no
        // delay is needed.
        shadowOf(Looper.getMainLooper()).idle();
        // No purchase screen may be started, so the button answers with the toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.pro_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The system kills the service's process mid-save: its messages go nowhere, its save thread
     * stops, and the page's binding hears of the death.
     */
    private void killService(VideoProcessService service) {
        // The service's delegate holds both the handler that replies to the page and the hardware
        // engine. The test reaches them through reflection.
        Object delegate = ReflectionHelpers.getField(service, "delegate");
        // Clearing the handler's reference to the delegate stops the page's messages from reaching
        // this service.
        ReflectionHelpers.setField(ReflectionHelpers.getField(delegate, "clientHandler"), "delegateRef", null);
        ((unnamed.HardwareVideoEngine) ReflectionHelpers.getField(delegate, "hwEngine")).release();
    }

    @Test
    public void aSaveCutOffByTheServiceDyingIsResumedWhenItComesBack() throws Exception {
        saveFromEditor();
        VideoProcessService first = services.get(0).get();
        android.widget.TextView message = result.get().findViewById(IdRes.messageText);
        // Waits until the page shows 30% to 99%. The pattern needs two digits after a word
        // boundary, so 100% does not match.
        settle(() -> message.getText().toString().matches(".*\\b[3-9]\\d%.*"));
        assertTrue(saving());
        killService(first);
        // With toService cleared, the page's messages queue in pending until the new service
        // exists.
        toService = null;
        // A real 500 ms pause lets the save thread notice the release and stop.
        Thread.sleep(500);
        // A new service instance is created, as the system would after the process dies. Messages
        // queued meanwhile go to it in order.
        runService();
        // The bound connections are copied first, because the callbacks may unbind or rebind and
        // change the list during the loop.
        for (android.content.ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            // Each binding hears of the old service's death, which prompts the page to resume the
            // save on the new one.
            connection.onServiceDisconnected(new ComponentName(app, VideoProcessService.class));
        }
        settle(() -> !saving());

        File[] saved = outputFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // The resumed save must still produce the full 10 s.
        assertEquals(10_000_000L, TestMedia.tracks(saved[0].getPath()).get(0).lastTimeUs());
        assertEquals(View.VISIBLE, result.get().findViewById(IdRes.shareButtonsLayout).getVisibility());
    }

    @Test
    public void theHintAddsTheVideoEditorShortcutToTheHomeScreen() throws Exception {
        saveFromEditor();
        View hint = result.get().findViewById(IdRes.shortcutView);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Tapping the hint pins a shortcut. The shadow ShortcutManager records it, so the checks
        // below can read it back.
        hint.performClick();
        android.content.pm.ShortcutInfo shortcut = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("com.sr.xi.videoedit.shortcut.id", shortcut.getId());
        assertEquals(com.jalralin.videoglitch.picker.OldPickerActivityRecord.class.getName(), shortcut.getIntent().getComponent().getClassName());
        // The shortcut's intent must carry ShortCutType 1.
        assertEquals(1, shortcut.getIntent().getIntExtra("ShortCutType", -1));
        // the next result page offers it no more
        VideoResultActivity next = Robolectric.buildActivity(VideoResultActivity.class,
                new Intent(app, VideoResultActivity.class).putExtra("fromNotification", true)).setup().get();
        // A page opened from a notification after the shortcut was added must hide the hint, so it
        // is offered only once.
        assertEquals(View.GONE, next.findViewById(IdRes.shortcutView).getVisibility());
    }
}
