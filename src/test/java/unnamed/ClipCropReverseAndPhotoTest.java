/*
 * Drives the video editor activity end to end under Robolectric. A fake media store supplies
 * camera files, and GuideManager opens the editor on a recording. Tests tap menu entries by their
 * tag and drag seek bars and frames with synthetic touches. They then read clip durations, crop
 * filters and paths from ClipManager and step back with BackForwardManager. setUp resets editor
 * state and installs the store before each test, and tearDown destroys any started service and
 * then the activity. Waiting goes through TestMediaStore's settle, which takes a condition, and
 * through idle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestMediaStore.idle;
import static unnamed.TestMediaStore.settle;
import static unnamed.TestMediaStore.touch;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalralin.instashot.VideoEditActivity;
import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Clip edits from the video editor's menu: a photo's duration, crop, reverse, and the split's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ClipCropReverseAndPhotoTest {
    private Application app;
    private TestMediaStore store;
    private File camera;
    private ActivityController<VideoEditActivity> controller;
    private VideoEditActivity editor;
    private ClipManager clips;
    /**
     * Set only by reverseAVideo. tearDown destroys it when present, before the activity.
     */
    private org.robolectric.android.controller.ServiceController<com.jalralin.instashot.service.VideoProcessService> services;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        // resetEditor runs before the ClipManager instance is taken, so this test starts from
        // reset editor state rather than whatever an earlier test left behind.
        TestMediaStore.resetEditor();
        // Media read permissions are granted before the store is installed and before any picker
        // lists media.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        store = TestMediaStore.install();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        clips = ClipManager.getInstance(app);
    }

    @After
    public void tearDown() {
        if (services != null) {
            services.destroy();
        }
        if (controller != null) {
            // The activity goes through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private void openEditor(File recording) throws Exception {
        // GuideManager.open starts the editor by intent. That intent is taken back from the shadow
        // application and used to build the activity, so the editor receives the extras a real
        // start would give it.
        GuideManager.getInstance().open(app, recording.getPath(), true);
        controller = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        editor = controller.get();
        // settle waits until ClipManager holds a clip before any menu is used.
        settle(() -> clips.getClipCount() > 0);
        idle();
    }

    /** The photos picked on the selection's Photos tab (newest first), added after the current clip. */
    private void addPhotos(int count) throws Exception {
        editor.findViewById(R.id.btn_add_clip).performClick();
        idle();
        // Tab 1 of the selection is selected, and the ImageFragment among its child fragments is
        // the one that owns the photo grid.
        VideoSelectionFragment selection = (VideoSelectionFragment) FragmentUtils.findFragment(editor, VideoSelectionFragment.class);
        ((com.google.android.material.tabs.TabLayout) selection.requireView().findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        idle();
        RecyclerView photos = null;
        for (Fragment page : selection.getChildFragmentManager().getFragments()) {
            if (page instanceof ImageFragment) {
                photos = page.requireView().findViewById(IdRes.wallRecyclerView);
            }
        }
        // The grid is copied into a local that never changes, because the lambda below may only
        // capture effectively final variables, and photos is assigned inside the loop.
        RecyclerView grid = photos;
        settle(() -> grid.getAdapter().getItemCount() >= count);
        // A 1080 by 1200 layout gives the first cells views that touch can reach. The clip count
        // taken before the taps lets settle wait for exactly count more clips.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        int before = clips.getClipCount();
        for (int i = 0; i < count; i++) {
            touch(grid, i, 50, 0);
        }
        selection.requireView().findViewById(ViewIds.next_button).performClick();
        settle(() -> clips.getClipCount() >= before + count);
        idle();
    }

    private void menu(int actionId) throws Exception {
        ViewGroup menu = editor.findViewById(R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Entries are matched by the Integer action id stored as their tag. The main looper is
            // advanced by 500 ms before each click, and every child with that tag gets clicked.
            if (Integer.valueOf(actionId).equals(menu.getChildAt(i).getTag())) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                menu.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Drags a finger along the view from fraction `from` of its width to `to`. */
    private static void drag(View view, float from, float to) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        // Touches run along the vertical middle of the view. With from 0.3 and to 0.1 on a 1000 px
        // bar, the finger goes from x 300 to x 100.
        float y = view.getHeight() / 2f, x0 = view.getWidth() * from, x1 = view.getWidth() * to;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        // Five moves 16 ms apart step evenly from x0 to x1, followed by a hold at x1 at 200 ms and
        // the up at 300 ms. All events share the down time t.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    private String durations() {
        StringBuilder s = new StringBuilder();
        for (MediaClip clip : clips.getClips()) {
            // Durations print in seconds to one decimal and are joined by single spaces, so a clip
            // of 5_000_000 prints as 5.0.
            s.append(s.length() == 0 ? "" : " ").append(clip.getDuration() / 100000 / 10f);
        }
        return s.toString();
    }

    private View durationPanel() throws Exception {
        // The menu entry tagged 10 is expected to bring up ImageDurationFragment, and its view is
        // returned for the panel's controls.
        menu(10);
        return FragmentUtils.findFragment(editor, com.jalralin.instashot.fragment.video.ImageDurationFragment.class).requireView();
    }

    /**
     * Precut on a photo opens its duration panel: the bar sets the length, reset takes it back, and apply with the panel's switch on gives it to
     * that photo, also after the apply-all question was dismissed; without the switch apply asks, and the question's confirm gives it to every photo (the editor shows the
     * project's new length); undo takes that back.
     */
    @Test
    public void photoDurationAndApplyToAll() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addImage(camera, "p.png", 640, 480);
        store.addImage(camera, "q.png", 480, 640);
        openEditor(a);
        addPhotos(2);
        // A 5 s video comes first, followed by both photos, each added at 3.0.
        assertEquals("5.0 3.0 3.0", durations());
        // the play head stands in the first photo; reset takes the bar back to its length
        View panel = durationPanel();
        drag(((com.jalralin.instashot.filter.ui.SeekBarWithTextView) panel.findViewById(IdRes.duration_seek_bar)).getSeekBar(), 0.3f, 0.1f);
        // Reset undoes the drag, so applying with the switch on leaves the photo at 3.0, as the
        // next check shows.
        panel.findViewById(IdRes.btn_reset).performClick();
        panel.findViewById(IdRes.duration_switch).performClick();
        panel.findViewById(IdRes.btn_apply).performClick();
        idle();
        assertEquals("5.0 3.0 3.0", durations());
        panel = durationPanel();
        drag(((com.jalralin.instashot.filter.ui.SeekBarWithTextView) panel.findViewById(IdRes.duration_seek_bar)).getSeekBar(), 0.3f, 0.1f);
        // The same 0.3 to 0.1 drag is applied this time. After the question is dismissed and the
        // switch turned on, only the first photo takes the resulting 0.8.
        panel.findViewById(IdRes.btn_apply).performClick();
        idle();
        FragmentUtils.findFragment(editor, VideoApplyAllFragment.class).requireView().performClick(); // the question dismissed
        idle();
        panel.findViewById(IdRes.duration_switch).performClick();
        panel.findViewById(IdRes.btn_apply).performClick();
        idle();
        assertEquals("5.0 0.8 3.0", durations());
        assertTrue(!FragmentUtils.hasFragment(editor, com.jalralin.instashot.fragment.video.ImageDurationFragment.class));

        panel = durationPanel();
        // Dragging toward 0.5 lengthens the photo instead. After apply, apply_all_layout on the
        // editor confirms the question.
        drag(((com.jalralin.instashot.filter.ui.SeekBarWithTextView) panel.findViewById(IdRes.duration_seek_bar)).getSeekBar(), 0.3f, 0.5f);
        panel.findViewById(IdRes.btn_apply).performClick();
        idle();
        editor.findViewById(ViewIds.apply_all_layout).performClick();
        idle();
        String all = durations();
        // The back-reference \1 makes both photos share one d.d length, and the suffix check rules
        // out the last photo keeping 3.0.
        assertTrue(all, all.matches("5\\.0 (\\d\\.\\d) \\1") && !all.endsWith(" 3.0"));
        // The total duration divided by 1,000,000 gives whole seconds, shown as 00:SS. For
        // example, 5.0 plus two photos of 1.6 is 8.2 s, which shows as 00:08 in a2.
        assertEquals(String.format("00:%02d", clips.getTotalDuration() / 1000000), ((android.widget.TextView) editor.findViewById(IdRes.a2)).getText().toString());
        assertTrue(!FragmentUtils.hasFragment(editor, com.jalralin.instashot.fragment.video.ImageDurationFragment.class));
        // One undo brings back 5.0 0.8 3.0, so the apply-to-all counts as a single step.
        BackForwardManager.getInstance().undo();
        idle();
        assertEquals("5.0 0.8 3.0", durations());
    }

    /** The menu's crop shows the clip's frame under the crop frame; its left edge dragged in and applied crops the clip, kept in the draft; undo takes it back. */
    @Test
    public void cropAClip() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        openEditor(a);
        menu(9);
        assertTrue(FragmentUtils.hasFragment(editor, CropFragment.class));
        com.jalralin.crop.CropImageView frame = editor.findViewById(R.id.crop_view);
        // A width above 100 shows that the crop view has been laid out before the drag.
        assertTrue(frame.getWidth() > 100);
        // Dragging the left edge from 0 to a quarter of the width should give cropX near 0.25 and
        // width near 0.75 at full height. The 0.02 tolerance leaves room for touch rounding.
        drag(frame, 0f, 0.25f);
        editor.findViewById(R.id.crop_apply).performClick();
        idle();
        assertTrue(!FragmentUtils.hasFragment(editor, CropFragment.class));
        com.jalralin.graphicproc.filter.ISCropFilter crop = clips.getClip(0).getCropFilter();
        assertEquals(0.25f, crop.getCropX(), 0.02f);
        assertEquals(0.75f, crop.getCropWidth(), 0.02f);
        assertEquals(1f, crop.getCropHeight(), 0.0001f);
        assertTrue(clips.getClip(0).isCropped());
        File draft = new File(AppUtils.getVideoProfileDir(app), ".profile");
        // the draft keeps the clip's crop filter (its left edge is ISCF_1)
        String kept = "\\\"cropFilter\\\":{\\\"ISCF_0\\\":[1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0],\\\"ISCF_1\\\":" + crop.getCropX() + ",";
        // The clip's JSON sits in the draft as an escaped string, hence the backslash-escaped
        // quotes. The ISCF_1 value is built from crop.getCropX(), so the expected text uses the
        // same float as the filter. settle waits until the draft contains it.
        settle(() -> read(draft).contains(kept));
        assertTrue(read(draft).contains(kept));

        BackForwardManager.getInstance().undo();
        idle();
        // Undo is expected to clear the crop.
        assertTrue(!clips.getClip(0).isCropped());
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            // A missing or unreadable draft reads as empty, so settle keeps waiting instead of the
            // lambda throwing.
            return "";
        }
    }

    /**
     * The menu's reverse on a video: the save service (in a process of its own, as VideoSaveTest runs it) writes the
     * clip backwards into the reverse cache, and the reversed copy takes the clip's place; undo puts the clip back.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = {com.jalralin.instashot.TestMedia.ShadowExtractor.class, com.jalralin.instashot.TestMedia.ShadowMuxer.class,
            com.jalralin.instashot.TestMedia.Codec.class, com.jalralin.instashot.TestMedia.Egl.class, com.jalralin.instashot.TestMedia.EglExt.class})
    public void reverseAVideo() throws Exception {
        com.jalralin.instashot.TestMedia.reset();
        // Clears the cached SaveServiceClient and AudioSaver singletons by reflection, so they are
        // built afresh in this test.
        org.robolectric.util.ReflectionHelpers.setStaticField(SaveServiceClient.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(AudioSaver.class, "sInstance", null);
        // ShadowStatFs takes a block count followed by free and available blocks. Half of each
        // store is registered as free, so free-space checks see room.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 4_000_000, 2_000_000, 2_000_000);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getCacheDir(), 4_000_000, 2_000_000, 2_000_000);
        File a = com.jalralin.instashot.TestMedia.video(camera, "a.mp4", 720, 1280, 30, 3_000_000L, true);
        openEditor(a);
        java.util.List<android.os.Message> pending = new java.util.ArrayList<>();
        android.os.Messenger[] service = new android.os.Messenger[1];
        // Sends queued messages in arrival order, but only once the service's Messenger exists. It
        // runs again after binding, so messages sent before the service was up are not lost.
        Runnable flush = () -> {
            while (service[0] != null && !pending.isEmpty()) {
                try {
                    service[0].send(pending.remove(0));
                } catch (android.os.RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        android.os.Handler relay = new android.os.Handler(android.os.Looper.getMainLooper(), message -> {
            // The message is copied with Message.obtain because the looper recycles the original
            // once this callback returns.
            pending.add(android.os.Message.obtain(message));
            flush.run();
            return true;
        });
        ComponentName name = new ComponentName(app, com.jalralin.instashot.service.VideoProcessService.class);
        // bindService to VideoProcessService is answered with a Messenger backed by relay, so the
        // editor's messages reach pending instead of another process.
        shadowOf(app).setComponentNameAndServiceForBindService(name, new android.os.Messenger(relay).getBinder());
        menu(37);
        android.content.Intent start = shadowOf(app).getNextStartedService();
        assertEquals(name, start.getComponent());
        // The intent from the menu's start is used to create, start and bind the real service
        // under Robolectric.
        services = Robolectric.buildService(com.jalralin.instashot.service.VideoProcessService.class, start).create().startCommand(0, 1);
        service[0] = new android.os.Messenger(services.get().onBind(start));
        flush.run();
        // Polls up to 1500 times, each time with 20 ms of looper time and 10 ms of real sleep,
        // until the clip's path changes. The real sleep gives other threads time to run, and adds
        // at least 15 s to the wait in total.
        for (int i = 0; i < 1500 && clips.getClip(0).getPath().equals(a.getPath()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        String reversed = clips.getClip(0).getPath();
        // The reversed copy has to lie in the precode dir, keep both tracks and 3.0 s, be the
        // clip's ReverseCache entry and be the only clip the player holds.
        assertTrue(reversed, reversed.startsWith(AppUtils.getPrecodeDir(app)) && reversed.endsWith(".mp4"));
        assertEquals(2, com.jalralin.instashot.TestMedia.tracks(reversed).size());
        assertEquals("3.0", durations());
        assertEquals(reversed, ReverseCache.INSTANCE.getEntry(clips.getClip(0)).path);
        assertEquals(java.util.Collections.singletonList(new File(reversed).getName()), TestMediaStore.playerClips());

        BackForwardManager.getInstance().undo();
        idle();
        assertEquals(a.getPath(), clips.getClip(0).getPath());

        // reversed again, the clip goes through the reverse screen, which takes the cached copy at once
        menu(37);
        // The path is checked right after the menu click, with no wait, and ReverseFragment must
        // already be gone.
        assertEquals(reversed, clips.getClip(0).getPath());
        assertTrue(!FragmentUtils.hasFragment(editor, ReverseFragment.class));
    }

    /** Split refuses a play head at a clip's start, reverse refuses a photo, each with its message. */
    @Test
    public void splitAtTheEdgeAndReverseOfAPhotoRefused() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addImage(camera, "p.png", 640, 480);
        openEditor(a);
        // the timeline dragged to the right: the play head stops at the clip's start
        drag(editor.findViewById(IdRes.S9), 0.3f, 0.9f);
        // The play head has to be within 100,000 of zero before split is tried.
        assertTrue(VideoPlaybackController.getInstance().getCurrentPosition() < 100_000L);
        menu(32);
        assertEquals(1, clips.getClipCount());
        assertEquals(app.getString(R.string.split_too_close), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        addPhotos(1);
        menu(37);
        assertEquals(app.getString(R.string.reverse_unsupported_clip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("5.0 3.0", durations());
        // No fragment is left open, so the refused reverse does not leave the reverse screen
        // behind.
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
    }
}
