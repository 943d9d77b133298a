package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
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
import java.time.Duration;

import unnamed.ClipManager;
import unnamed.MediaClip;

/** The clip edits of the main timeline, each from VideoEditActivity's menu or the timeline. */
@RunWith(RobolectricTestRunner.class)
public class ClipEditJobsTest {
    private Application app;
    private ActivityController<VideoEditActivity> controller;
    private VideoEditActivity editor;
    private ClipManager clips;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Common.init(app);
        ARouter.init(app);
        unnamed.PlayerManager.getInstance().player = null;
        clips = ClipManager.getInstance(app);
        clips.release();
        unnamed.AudioClipManager.getInstance(app).release();
        unnamed.PipClipManager.getInstance(app).release();
        unnamed.EffectClipManager.getInstance(app).release();
        unnamed.GraphicsManager.getInstance(app).removeAllItems();
        // the menu's click throttle keeps the last click's time, and each test's clock starts again
        java.lang.reflect.Field last = unnamed.ClickThrottle.class.getDeclaredField("lastClicks");
        last.setAccessible(true);
        ((java.util.Map<?, ?>) last.get(null)).clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openEditor(File video) throws Exception {
        unnamed.GuideManager.getInstance().open(app, video.getPath(), false);
        controller = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        editor = controller.get();
        VideoEditActivityTest.idleUntil(() -> clips.getClipCount() > 0);
        idle(200);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void menu(int action) {
        LinearLayout menu = editor.findViewById(unnamed.R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (Integer.valueOf(action).equals(item.getTag())) {
                idle(500); // the menu lets one click through each half second
                item.performClick();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no menu item " + action);
    }

    /** Drags a finger on view from fraction `from` of its width to `to`. */
    private static void drag(View view, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float x0 = view.getPaddingLeft() + w * from, x1 = view.getPaddingLeft() + w * to;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        // the finger rests before it lifts, so that nothing flings on
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        idle(100);
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle(300);
    }

    private static void undo() {
        unnamed.BackForwardManager.getInstance().undo();
        idle(300);
    }

    private static String ranges(ClipManager clips) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < clips.getClipCount(); i++) {
            MediaClip c = clips.getClip(i);
            s.append(s.length() == 0 ? "" : " ").append(c.getStartTime() / 100000 / 10f).append("-").append(c.getEndTime() / 100000 / 10f);
        }
        return s.toString();
    }

    /** The trim screen from the menu's precut: trim keeps the thumbs' range, cut takes it out, split cuts at the thumb. */
    @Test
    public void trimCutAndSplit() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        assertEquals("0.0-6.0", ranges(clips));
        menu(10);
        drag(bar(), 0f, 0.25f);
        drag(bar(), 1f, 0.75f);
        tap(unnamed.IdRes.iv_right_action);
        assertEquals("1.5-4.5", ranges(clips));
        assertEquals(3000000L, clips.getTotalDuration());
        // trimmed again at its start only: its end stays where the first trim left it
        menu(10);
        drag(bar(), 0.25f, 0.5f);
        tap(unnamed.IdRes.iv_right_action);
        assertEquals("3.0-4.5", ranges(clips));
        undo();
        undo();
        assertEquals("0.0-6.0", ranges(clips));

        menu(10);
        tab(1);
        drag(bar(), 0f, 0.25f);
        drag(bar(), 1f, 0.75f);
        tap(unnamed.IdRes.iv_right_action);
        assertEquals("0.0-1.5 4.5-6.0", ranges(clips));
        undo();
        assertEquals("0.0-6.0", ranges(clips));

        menu(10);
        tab(2);
        drag(bar(), 0.5f, 0.25f);
        tap(unnamed.IdRes.iv_right_action);
        assertEquals("0.0-1.5 1.5-6.0", ranges(clips));
        undo();
        assertEquals("0.0-6.0", ranges(clips));
    }

    private View bar() {
        return editor.findViewById(unnamed.IdRes.video_seekBar);
    }

    private void tab(int position) {
        com.google.android.material.tabs.TabLayout tabs = editor.findViewById(unnamed.IdRes.tab_layout);
        tabs.getTabAt(position).view.performClick();
        idle(300);
    }

    /** The menu's split cuts the clip under the play head there, copy doubles that clip, delete takes it out; undo takes each back. */
    @Test
    public void splitCopyAndDeleteAtThePlayHead() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        // a finger drags the timeline to the left: the play head stops inside the clip
        View timeline = editor.findViewById(unnamed.IdRes.S9);
        drag(timeline, 0.5f, 0.3f);
        idle(500);
        long head = unnamed.VideoPlaybackController.getInstance().getCurrentPosition();
        assertTrue(head > 500000L && head < 5500000L);
        String at = String.valueOf(head / 100000 / 10f);
        menu(32);
        assertEquals("0.0-" + at + " " + at + "-6.0", ranges(clips));
        menu(34);
        assertEquals("0.0-" + at + " " + at + "-6.0 " + at + "-6.0", ranges(clips));
        assertEquals(12000000L - head, clips.getTotalDuration());
        menu(35);
        assertEquals("0.0-" + at + " " + at + "-6.0", ranges(clips));
        undo();
        assertEquals("0.0-" + at + " " + at + "-6.0 " + at + "-6.0", ranges(clips));
        undo();
        undo();
        assertEquals("0.0-6.0", ranges(clips));
    }

    /** The menu's cut opens the trim screen on its cut tab; the editor then shows the project's length. */
    @Test
    public void cutOpensTheTrimScreenOnItsCutTab() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        menu(25);
        drag(bar(), 0f, 0.25f);
        drag(bar(), 1f, 0.75f);
        tap(unnamed.IdRes.iv_right_action);
        assertEquals("0.0-1.5 4.5-6.0", ranges(clips));
        assertEquals("00:03", durationText());
    }

    private String durationText() {
        return ((android.widget.TextView) editor.findViewById(unnamed.IdRes.a2)).getText().toString();
    }

    /** A long press on a timeline clip opens the reorder row; the clip dragged past its neighbour moves there, undo puts it back. */
    @Test
    public void reorderByDrag() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32);
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32);
        String[] parts = ranges(clips).split(" ");
        View timeline = editor.findViewById(unnamed.IdRes.S9);
        long t = android.os.SystemClock.uptimeMillis();
        float x = timeline.getWidth() * 0.6f, y = timeline.getHeight() / 2f; // inside the clip after the play head, beside the joint
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(800);
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);

        androidx.recyclerview.widget.RecyclerView row = editor.findViewById(unnamed.IdRes.recycler_view);
        assertEquals(3, row.getAdapter().getItemCount());
        // the picked-up last clip is dragged past the middle one's place
        View from = row.getLayoutManager().findViewByPosition(2), to = row.getLayoutManager().findViewByPosition(1);
        float cx = from.getLeft() + from.getWidth() / 2f, cy = from.getTop() + from.getHeight() / 2f;
        float dx = (to.getLeft() - from.getLeft()) * 1.3f;
        t = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        for (int i = 1; i <= 10; i++) {
            idle(16);
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, cx + dx * i / 10, cy, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, cx + dx, cy, 0));
        idle(500);
        assertEquals(parts[0] + " " + parts[2] + " " + parts[1], ranges(clips));
        undo();
        assertEquals(String.join(" ", parts), ranges(clips));
    }

    /** The speed panel: the bar dragged to its end plays the clip at 2x, the clip (and the length the editor shows) lasts half as long; undo takes it back. */
    @Test
    public void changeSpeed() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        menu(22);
        drag(editor.findViewById(unnamed.IdRes.speedSeekBar), 0.33f, 1f);
        assertEquals("00:03", durationText()); // the open panel shows the new length, not the play head's time
        tap(unnamed.IdRes.confirmButton);
        assertEquals(2f, clips.getClip(0).getSpeed(), 0.001f);
        assertEquals(3000000L, clips.getTotalDuration());
        assertEquals("00:03", durationText());
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        undo();
        assertEquals(1f, clips.getClip(0).getSpeed(), 0.001f);
        assertEquals(6000000L, clips.getTotalDuration());
    }

    /** The volume panel: the bar dragged down lowers the clip's volume, either of the panel's buttons (Done, Apply) keeps it; apply to all gives every clip that volume; undo takes each back. */
    @Test
    public void changeVolumeAndApplyToAll() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32);
        menu(23);
        drag(editor.findViewById(unnamed.IdRes.seek_bar), 0.5f, 0.1f);
        float volume = clips.getClip(1).getVolume();
        assertTrue(volume > 0f && volume < 0.5f);
        tap(unnamed.IdRes.seek_bar_text); // "Reset to 100%"
        assertEquals(1f, clips.getClip(1).getVolume(), 0.0001f);
        drag(editor.findViewById(unnamed.IdRes.seek_bar), 0.5f, 0.1f);
        tap(unnamed.IdRes.volume_sub_image);
        assertEquals(null, editor.findViewById(unnamed.IdRes.volume_recycler_view));
        assertEquals(volume, clips.getClip(1).getVolume(), 0.0001f);
        assertEquals(1f, clips.getClip(0).getVolume(), 0.0001f);
        undo();
        assertEquals(1f, clips.getClip(1).getVolume(), 0.0001f);
        menu(23); // the panel's other confirm, on the right
        drag(editor.findViewById(unnamed.IdRes.seek_bar), 0.5f, 0.1f);
        tap(unnamed.IdRes.volume_add_image);
        assertEquals(null, editor.findViewById(unnamed.IdRes.volume_recycler_view));
        assertEquals(volume, clips.getClip(1).getVolume(), 0.0001f);
        undo();

        menu(23);
        drag(editor.findViewById(unnamed.IdRes.seek_bar), 0.5f, 0.1f);
        tap(unnamed.IdRes.position_apply_all);
        tap(unnamed.ViewIds.apply_all_layout);
        idle(500);
        assertEquals(null, editor.findViewById(unnamed.IdRes.volume_recycler_view));
        assertEquals(volume, clips.getClip(0).getVolume(), 0.0001f);
        assertEquals(volume, clips.getClip(1).getVolume(), 0.0001f);
        undo();
        assertEquals(1f, clips.getClip(0).getVolume(), 0.0001f);
        assertEquals(1f, clips.getClip(1).getVolume(), 0.0001f);
    }

    /** The menu's rotate turns the clip a quarter turn, flip mirrors it; undo takes each back. */
    @Test
    public void rotateAndFlip() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        menu(14);
        assertEquals(90, clips.getClip(0).getRotation());
        menu(15);
        assertTrue(clips.getClip(0).isFlipped());
        undo();
        assertEquals(false, clips.getClip(0).isFlipped());
        assertEquals(90, clips.getClip(0).getRotation());
        undo();
        assertEquals(0, clips.getClip(0).getRotation());
    }

    /** The ratio panel: 1:1 sets the canvas, fill fills it with the clip, apply to all gives every clip that mode; undo takes it back. */
    @Test
    public void canvasRatioFillAndApplyToAll() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32);
        double before = clips.getRatio();
        menu(16);
        androidx.recyclerview.widget.RecyclerView ratios = editor.findViewById(unnamed.IdRes.position_ratio_list);
        View square = ratios.getLayoutManager().findViewByPosition(1);
        touch(ratios, square.getLeft() + square.getWidth() / 2f, square.getTop() + square.getHeight() / 2f);
        assertEquals(1.0, clips.getRatio(), 0.001);
        tap(unnamed.IdRes.position_mode_fill);
        tap(unnamed.IdRes.position_apply_all);
        tap(unnamed.ViewIds.apply_all_layout);
        idle(500);
        assertEquals(2, clips.getClip(0).getPositionMode());
        assertEquals(2, clips.getClip(1).getPositionMode());
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
        undo();
        assertEquals(before, clips.getRatio(), 0.001);
        assertEquals(7, clips.getClip(0).getPositionMode());
    }

    private static void touch(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** A tap on the joint opens the transitions: a type and a length chosen, applied to every joint, the preview given the project's clips and picture-in-picture again; undo takes it back. */
    @Test
    public void transitionOnEveryJoint() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        View timeline = editor.findViewById(unnamed.IdRes.S9);
        drag(timeline, 0.5f, 0.3f);
        menu(32);
        drag(timeline, 0.5f, 0.3f);
        menu(32);
        // a picture-in-picture over the whole project, on the preview as the editor puts it there
        unnamed.PipClip pip = new unnamed.PipClip(app);
        org.robolectric.util.ReflectionHelpers.setField(pip, "pipProperty", new unnamed.VideoClip(clips.getClip(0)));
        pip.setDuration(clips.getTotalDuration());
        unnamed.PipClipManager.getInstance(app).add(pip, false);
        unnamed.VideoPlaybackController.getInstance().addPip(pip);
        // the split leaves the play head on the second joint, in the middle of the timeline
        touch(timeline, timeline.getWidth() / 2f, timeline.getHeight() / 2f);
        idle(500);

        androidx.recyclerview.widget.RecyclerView types = editor.findViewById(unnamed.IdRes.rv_transition_filter_list);
        View dissolve = types.getLayoutManager().findViewByPosition(1);
        touch(types, dissolve.getLeft() + dissolve.getWidth() / 2f, dissolve.getTop() + dissolve.getHeight() / 2f);
        drag(editor.findViewById(unnamed.IdRes.seek_bar), 0.5f, 1f);
        tap(unnamed.IdRes.ctv_toggle);
        tap(unnamed.IdRes.iv_transitions_toggle);
        int type = clips.getClip(1).getTransition().getType();
        long length = clips.getClip(1).getTransition().getDuration();
        assertTrue(type != 0 && length > 0);
        assertEquals(type, clips.getClip(0).getTransition().getType());
        // the first clip is short: its joint's length is bounded by half of it
        assertEquals(Math.min(length, clips.getClip(0).getDuration() / 2), clips.getClip(0).getTransition().getDuration());
        assertEquals(null, editor.findViewById(unnamed.IdRes.rv_transition_filter_list));
        // the preview, which played the joint's two clips alone, has the project's three and its picture-in-picture again
        assertEquals(java.util.Collections.nCopies(3, "AXRecorder_1.mp4"), unnamed.TestMediaStore.playerClips());
        Object player = org.robolectric.shadow.api.Shadow.extract(org.robolectric.util.ReflectionHelpers.getField(unnamed.VideoPlaybackController.getInstance(), "player"));
        assertEquals(java.util.Collections.singleton(pip.getIndex()), ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(player, "pips")).keySet());
        undo();
        assertEquals(0, clips.getClip(0).getTransition().getType());
        assertEquals(0, clips.getClip(1).getTransition().getType());
    }

    /** The transition panel opened on a joint and left with Back changes nothing and records no undo step: undo then takes back the split before it. */
    @Test
    public void transitionPanelLeftUnchangedRecordsNoStep() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        View timeline = editor.findViewById(unnamed.IdRes.S9);
        drag(timeline, 0.5f, 0.3f);
        menu(32);
        touch(timeline, timeline.getWidth() / 2f, timeline.getHeight() / 2f);
        idle(500);
        editor.onBackPressed();
        idle(300);
        assertEquals(null, editor.findViewById(unnamed.IdRes.rv_transition_filter_list));
        undo();
        assertEquals(1, clips.getClipCount());
    }

    /** Panels closed with nothing changed record no undo step: after a rotate, the filter panel left with Back, the volume panel's Done, the trim screen's apply; undo then takes back the rotate. */
    @Test
    public void panelsLeftUnchangedRecordNoStep() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        menu(14);
        menu(3);
        editor.onBackPressed();
        idle(300);
        assertEquals(null, editor.findViewById(unnamed.IdRes.filter_list));
        menu(23);
        tap(unnamed.IdRes.volume_sub_image);
        assertEquals(null, editor.findViewById(unnamed.IdRes.volume_recycler_view));
        menu(10);
        tap(unnamed.IdRes.iv_right_action);
        assertEquals(null, bar());
        undo();
        assertEquals(0, clips.getClip(0).getRotation());
    }

    /** A wipe (a pack that needs the paid version) shows the upsell header: apply shakes it and keeps the panel, the header asks the store (unpaid), Back reverts to none, the next Back applies none. */
    @Test
    public void lockedTransitionRefused() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        View timeline = editor.findViewById(unnamed.IdRes.S9);
        drag(timeline, 0.5f, 0.3f);
        menu(32);
        touch(timeline, timeline.getWidth() / 2f, timeline.getHeight() / 2f);
        idle(500);
        androidx.recyclerview.widget.RecyclerView tabs = editor.findViewById(unnamed.IdRes.rv_transition_category);
        tabs.getLayoutManager().findViewByPosition(1).performClick();
        idle(300);
        androidx.recyclerview.widget.RecyclerView types = editor.findViewById(unnamed.IdRes.rv_transition_filter_list);
        View wipe = types.getLayoutManager().findViewByPosition(0);
        touch(types, wipe.getLeft() + wipe.getWidth() / 2f, wipe.getTop() + wipe.getHeight() / 2f);
        View header = editor.findViewById(unnamed.IdRes.cl_ad_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        editor.findViewById(unnamed.IdRes.iv_transitions_toggle).performClick();
        assertTrue(header.getAnimation() != null);
        idle(600);
        assertTrue(editor.findViewById(unnamed.IdRes.rv_transition_filter_list) != null);
        tap(unnamed.IdRes.cl_ad_header);
        assertEquals(app.getString(unnamed.R.string.pro_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        editor.onBackPressed();
        idle(300);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(0, clips.getClip(0).getTransition().getType());
        editor.onBackPressed();
        idle(300);
        assertEquals(null, editor.findViewById(unnamed.IdRes.rv_transition_filter_list));
        assertEquals(0, clips.getClip(0).getTransition().getType());
    }

    /** Pro bought while the panel shows a locked wipe (only the test sets the flag: the billing stand-in answers unpaid): the header goes, apply keeps the wipe, the draft holds it. */
    @Test
    public void lockedTransitionAppliedOnceBought() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        View timeline = editor.findViewById(unnamed.IdRes.S9);
        drag(timeline, 0.5f, 0.3f);
        menu(32);
        touch(timeline, timeline.getWidth() / 2f, timeline.getHeight() / 2f);
        idle(500);
        androidx.recyclerview.widget.RecyclerView tabs = editor.findViewById(unnamed.IdRes.rv_transition_category);
        tabs.getLayoutManager().findViewByPosition(1).performClick();
        idle(300);
        androidx.recyclerview.widget.RecyclerView types = editor.findViewById(unnamed.IdRes.rv_transition_filter_list);
        View wipe = types.getLayoutManager().findViewByPosition(0);
        touch(types, wipe.getLeft() + wipe.getWidth() / 2f, wipe.getTop() + wipe.getHeight() / 2f);
        try {
            unnamed.PreferenceHelper.putBoolean("bMcDJGFn", true);
            idle(100);
            assertEquals(View.GONE, editor.findViewById(unnamed.IdRes.cl_ad_header).getVisibility());
            tap(unnamed.IdRes.iv_transitions_toggle);
            assertEquals(null, editor.findViewById(unnamed.IdRes.rv_transition_filter_list));
            assertEquals(1, clips.getClip(0).getTransition().getType());
            controller.pause().resume();
            VideoEditActivityTest.idleUntil(() -> draft().contains("MCI_24\\\":{\\\"type\\\":1,"));
            assertTrue(draft().contains("MCI_24\\\":{\\\"type\\\":1,"));
        } finally {
            unnamed.PreferenceHelper.putBoolean("bMcDJGFn", false);
        }
    }

    /** The background panel: a blur entry blurs the clip at its level, a colour entry colours it (sound and opacity untouched), apply gives every clip that background. */
    @Test
    public void blurAndColourBackground() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32);
        menu(4);
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(unnamed.ViewIds.rv_background_list);
        list.getLayoutManager().findViewByPosition(3).performClick();
        idle(300);
        MediaClip clip = clips.getClip(1);
        assertEquals(3, clip.getBlurLevel());
        list.getLayoutManager().findViewByPosition(7).performClick();
        idle(300);
        int[] colour = unnamed.ColorPalette.OPTIONS[7].colors;
        assertEquals(java.util.Arrays.toString(colour), java.util.Arrays.toString(clip.getBackgroundColors()));
        assertEquals(1f, clip.getVolume(), 0.0001f);
        assertEquals(255, clip.getOpacity());
        tap(unnamed.ViewIds.iv_apply);
        assertEquals(java.util.Arrays.toString(colour), java.util.Arrays.toString(clips.getClip(0).getBackgroundColors()));
    }

    /** The background panel's gradient tab: apply to all gives every clip the gradient, close keeps it (an entry picked after apply is dropped), the draft holds it, undo takes it back. */
    @Test
    public void gradientBackgroundAppliedClosedAndUndone() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32);
        String before = java.util.Arrays.toString(clips.getClip(0).getBackgroundColors());
        menu(4);
        // the list holds no patterns: their tab is not shown
        assertEquals(View.GONE, editor.findViewById(unnamed.ViewIds.tab_right).getVisibility());
        tap(unnamed.ViewIds.tab_center);
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(unnamed.ViewIds.rv_background_list);
        int first = ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(unnamed.ColorEntry.TYPE_GRADIENT, unnamed.ColorPalette.OPTIONS[first].type);
        list.getLayoutManager().findViewByPosition(first).performClick();
        idle(300);
        String gradient = java.util.Arrays.toString(unnamed.ColorPalette.OPTIONS[first].colors);
        assertEquals(gradient, java.util.Arrays.toString(clips.getClip(1).getBackgroundColors()));
        tap(unnamed.IdRes.position_apply_all);
        list.getLayoutManager().findViewByPosition(first + 1).performClick();
        idle(300);
        tap(unnamed.ViewIds.iv_add_custom);
        assertEquals(null, editor.findViewById(unnamed.ViewIds.rv_background_list));
        assertEquals(gradient, java.util.Arrays.toString(clips.getClip(0).getBackgroundColors()));
        assertEquals(gradient, java.util.Arrays.toString(clips.getClip(1).getBackgroundColors()));
        // the editor keeps the project as its draft when it pauses
        controller.pause().resume();
        VideoEditActivityTest.idleUntil(() -> draft().contains(gradient.replace(" ", "")));
        assertTrue(draft().contains(gradient.replace(" ", "")));
        undo();
        assertEquals(before, java.util.Arrays.toString(clips.getClip(0).getBackgroundColors()));
        assertEquals(before, java.util.Arrays.toString(clips.getClip(1).getBackgroundColors()));
    }

    private String draft() {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(unnamed.AppUtils.getVideoProfileDir(app), ".profile").toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Delete refuses the only clip; the speed panel's cancel puts the clip's speed back. */
    @Test
    public void refusalsAndCancel() throws Exception {
        openEditor(VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true));
        menu(35);
        assertEquals(1, clips.getClipCount());
        assertEquals(app.getString(unnamed.R.string.cannot_delete_last_clip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        menu(22);
        drag(editor.findViewById(unnamed.IdRes.speedSeekBar), 0.33f, 1f);
        assertEquals(2f, clips.getClip(0).getSpeed(), 0.001f);
        tap(unnamed.IdRes.cancelButton);
        assertEquals(1f, clips.getClip(0).getSpeed(), 0.001f);
        assertEquals(6000000L, clips.getTotalDuration());
        assertEquals(null, editor.findViewById(unnamed.IdRes.speedSeekBar));
    }
}
