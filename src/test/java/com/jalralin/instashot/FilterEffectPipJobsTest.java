package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.ClipManager;
import unnamed.FilterItem;

/** Filters, glitch effects and pictures in picture, each from VideoEditActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class FilterEffectPipJobsTest {
    private Application app;
    private ActivityController<VideoEditActivity> controller;
    private VideoEditActivity editor;
    private ClipManager clips;
    private final java.util.List<FilterItem> filters = new java.util.ArrayList<>();
    private materialserver.MaterialServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        unnamed.PlayerManager.getInstance().player = null;
        // a new process: the editor's singletons start empty
        for (Class<?> type : new Class<?>[]{ClipManager.class, unnamed.GraphicsManager.class, unnamed.BackForwardManager.class,
                unnamed.AudioClipManager.class, unnamed.PipClipManager.class, unnamed.EffectClipManager.class,
                com.jalralin.videoglitch.edit.loaddata.DataLoader.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(type, "instance", null);
        }
        org.robolectric.util.ReflectionHelpers.setStaticField(unnamed.DownloadStateManager.class, "tInstance", null);
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(
                org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        clips = ClipManager.getInstance(app);
        clips.release();
        unnamed.EffectClipManager.getInstance(app).release();
        java.lang.reflect.Field last = unnamed.ClickThrottle.class.getDeclaredField("lastClicks");
        last.setAccessible(true);
        ((java.util.Map<?, ?>) last.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // no post of this editor's may wait for the next test class's main looper
        shadowOf(Looper.getMainLooper()).idle();
        // nor may its downloads stand for the next one's
        for (FilterItem item : filters) {
            new File(item.getPath()).delete();
        }
        org.robolectric.util.ReflectionHelpers.setStaticField(unnamed.DownloadStateManager.class, "tInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jalralin.videoglitch.edit.loaddata.DataLoader.class, "instance", null);
    }

    private void openEditor() throws Exception {
        File video = VideoEditActivityTest.recording(app, "AXRecorder_1.mp4", 6000, true);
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
                idle(500);
                item.performClick();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no menu item " + action);
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle(300);
    }

    private static void undo() {
        unnamed.BackForwardManager.getInstance().undo();
        idle(300);
    }

    /** The filter panel's tile of that name (its tag is the FilterItem). */
    private View filterTile(String name) throws Exception {
        RecyclerView list = editor.findViewById(unnamed.IdRes.filter_list);
        for (int n = 0; n < 50; n++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 4000, 200);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getTag() instanceof FilterItem && (name.equals(((FilterItem) row.getTag()).getName()) || name.equals(((FilterItem) row.getTag()).getTitle()))) {
                    return row;
                }
            }
            Thread.sleep(20);
            idle(20);
        }
        throw new AssertionError("no filter " + name);
    }

    /** The filter panel: a downloaded filter goes on the clip with its strength, then on every clip; None takes it off; undo takes each step back. */
    @Test
    public void applyFilterToClipAndToAll() throws Exception {
        openEditor();
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.3f);
        menu(32); // split at the play head: two clips
        assertEquals(2, clips.getClipCount());
        menu(3);
        FilterItem warm = downloaded("Warm");
        File lookup = new File(warm.getPath());
        filterTile("Warm").performClick();
        idle(300);
        int edited = clips.getClip(0).getAdjustParams().getId() != 0 ? 0 : 1;
        assertEquals(warm.getId(), clips.getClip(edited).getAdjustParams().getId());
        assertEquals(lookup.getPath(), clips.getClip(edited).getAdjustParams().getLookupName());
        long head = unnamed.VideoPlaybackController.getInstance().getCurrentPosition();
        tap(unnamed.IdRes.filter_apply);
        assertNull(editor.findViewById(unnamed.IdRes.filter_list));
        assertFalse(unnamed.VideoPlaybackController.getInstance().isPlaying()); // the play head stays where it was
        assertEquals(head, unnamed.VideoPlaybackController.getInstance().getCurrentPosition());
        assertEquals(0, clips.getClip(1 - edited).getAdjustParams().getId());
        undo();
        assertEquals(0, clips.getClip(edited).getAdjustParams().getId());

        menu(3);
        filterTile("Warm").performClick();
        tap(unnamed.IdRes.filter_apply_all);
        assertEquals(warm.getId(), clips.getClip(0).getAdjustParams().getId());
        assertEquals(warm.getId(), clips.getClip(1).getAdjustParams().getId());
        undo();
        assertEquals(0, clips.getClip(0).getAdjustParams().getId());
        assertEquals(0, clips.getClip(1).getAdjustParams().getId());
    }

    /** The filter panel's filter of that name, its lookup file in place, as a finished download leaves it. */
    private FilterItem downloaded(String name) throws Exception {
        FilterItem item = (FilterItem) filterTile(name).getTag();
        File lookup = new File(item.getPath());
        lookup.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lookup)) {
            out.write(new byte[(int) item.getServerData().length]);
        }
        unnamed.DownloadStateManager.getInstance().refreshState(item.getServerData());
        filters.add(item);
        return item;
    }

    /** The filter's strength, the one adjustment the panel's presenter offers, is kept on the clip; None takes the filter off; undo puts both back. */
    @Test
    public void changeAndResetFilterStrength() throws Exception {
        openEditor();
        menu(3);
        FilterItem warm = downloaded("Warm");
        filterTile("Warm").performClick();
        drag(editor.findViewById(unnamed.IdRes.filter_strength_bar), 1f, 0.4f);
        assertEquals(0.4f, clips.getClip(0).getAdjustParams().getAlpha(), 0.05f);
        tap(unnamed.IdRes.filter_apply);
        menu(3);
        assertEquals(40, ((android.widget.SeekBar) editor.findViewById(unnamed.IdRes.filter_strength_bar)).getProgress(), 5);
        filterTile("None").performClick();
        assertEquals(0, clips.getClip(0).getAdjustParams().getId());
        assertNull(clips.getClip(0).getAdjustParams().getLookupName());
        tap(unnamed.IdRes.filter_apply);
        undo();
        assertEquals(warm.getId(), clips.getClip(0).getAdjustParams().getId());
        assertEquals(0.4f, clips.getClip(0).getAdjustParams().getAlpha(), 0.05f);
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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private View effectTile(String name) {
        LinearLayout list = editor.findViewById(unnamed.R.id.effect_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A filter on the clip and a glitch effect, both from the menu, are kept in the draft and reach the params the save service reads (SaveParamBuilder through the preferences). */
    @Test
    public void filterAndEffectReachTheSave() throws Exception {
        materials();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        openEditor();
        menu(3);
        FilterItem warm = downloaded("Warm");
        filterTile("Warm").performClick();
        tap(unnamed.IdRes.filter_apply);
        menu(38);
        placeGlow();
        tap(unnamed.R.id.effect_apply);

        File draft = new File(unnamed.AppUtils.getVideoProfileDir(app), ".profile");
        waitFor(() -> draft.isFile());
        String kept = new String(java.nio.file.Files.readAllBytes(draft.toPath()));
        assertTrue(kept.contains("screen_glow") && kept.contains(new File(warm.getPath()).getName()));

        tap(unnamed.R.id.btn_save);
        tap(unnamed.IdRes.save_start);
        waitFor(() -> unnamed.EncodePrefs.loadSaveParams(app) != null);
        unnamed.SaveParams params = unnamed.EncodePrefs.loadSaveParams(app);
        assertEquals(warm.getId(), params.videoClips.get(0).getAdjustParams().getId());
        assertEquals(warm.getPath(), params.videoClips.get(0).getAdjustParams().getLookupName());
        assertEquals(1, params.effectItems.size());
        assertEquals(301, params.effectItems.get(0).getEffectProperty().getId());
        assertEquals(unnamed.EffectClipManager.getInstance(app).getClips().get(0).getEndTime(), params.effectItems.get(0).getEndTime());
    }

    /** With the material server gone, a tap on an effect not yet downloaded says that the download failed and places nothing. */
    @Test
    public void effectDownloadFailureShown() throws Exception {
        materials();
        openEditor();
        menu(38);
        waitFor(() -> effectTile("Glow") != null);
        server.stop();
        effectTile("Glow").performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(app.getString(unnamed.R.string.download_failed)));
        assertEquals(0, unnamed.EffectClipManager.getInstance(app).size());
    }

    /** The material server (stub data) that the editor's catalogues and downloads come from. */
    private void materials() throws Exception {
        File root = new File(app.getCacheDir(), "materials");
        materialserver.StubMaterials.write(root);
        server = new materialserver.MaterialServer(root);
        server.start(0);
        org.robolectric.shadows.ShadowStatFs.registerStats(unnamed.StorageUtils.getStorageRoot(app), 100_000, 100_000, 100_000);
        unnamed.AppPreferences.getSharedPrefs(app).edit().putString(unnamed.ServerUrls.KEY_SERVER_URL, server.getBaseUrl()).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** On the effect panel: Glow's first tap downloads its frames, the next puts it on from the play head. */
    private unnamed.EffectClip placeGlow() throws Exception {
        waitFor(() -> effectTile("Glow") != null);
        effectTile("Glow").performClick();
        jp.co.cyberagent.android.gpuimage.entity.EffectData glow = (jp.co.cyberagent.android.gpuimage.entity.EffectData) effectTile("Glow").getTag();
        waitFor(() -> new File(com.jalralin.videoglitch.edit.loaddata.DataLoader.getInstance().getFlagFilePathFor(glow.getServerData())).exists());
        unnamed.EffectClipManager effects = unnamed.EffectClipManager.getInstance(app);
        assertEquals(0, effects.size());
        effectTile("Glow").performClick();
        assertEquals(1, effects.size());
        return effects.getClips().get(0);
    }

    /** The effect panel's effect track (FilterlineDelegate): a new effect shows there at once as a bar titled with its name, spanning its time; a tap on the bar selects it on the track, and its start handle trims it, with undo. */
    @Test
    public void effectTrackShowsAndTrimsThePlacedEffect() throws Exception {
        materials();
        openEditor();
        menu(38);
        unnamed.EffectClip clip = placeGlow();
        idle(300);
        com.jalralin.track.layouts.TimelinePanel track = editor.findViewById(unnamed.R.id.effect_timeline_panel);
        TextView title = editor.findViewById(unnamed.IdRes.filter_item_title);
        assertEquals(clip.getTitle(), title.getText().toString());
        View bar = (View) title.getParent();
        assertEquals(com.jalralin.track.seekbar.CellItemHelper.timestampUsConvertOffset(clip.getDuration()), bar.getWidth(), 2);

        float x = bar.getLeft() + bar.getWidth() / 2f, y = ((View) bar.getParent()).getTop() + bar.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        Object slider = org.robolectric.util.ReflectionHelpers.getField(track, "sliderController");
        android.graphics.RectF handle = org.robolectric.util.ReflectionHelpers.getField(slider, "startHandle");
        assertEquals(bar.getLeft(), handle.right, 1);

        // its start handle dragged 50 px (1 s) right: the effect starts later, its end kept, the bars follow; undo puts it back
        long start = clip.getStartTime(), end = clip.getEndTime();
        float hx = handle.centerX(), hy = handle.centerY();
        down = android.os.SystemClock.uptimeMillis();
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, hx, hy, 0));
        for (int i = 1; i <= 5; i++) {
            track.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, hx + 10 * i, hy, 0));
            idle(20);
        }
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 300, android.view.MotionEvent.ACTION_UP, hx + 50, hy, 0));
        idle(500);
        assertTrue(clip.getStartTime() > start + 200000L && clip.getStartTime() <= start + 1000000L); // the play head, where it starts, holds it a few steps
        assertEquals(end, clip.getEndTime());
        assertEquals(clip.getStartTime() * 1000 / 6000000L, ((android.widget.SeekBar) editor.findViewById(unnamed.R.id.effect_start_bar)).getProgress(), 1);
        undo();
        assertEquals(start, unnamed.EffectClipManager.getInstance(app).getClips().get(0).getStartTime());
    }

    /** Menu 38 opens the glitch effect panel, the preview staying paused: an effect from the material server goes on from the play head, its range changes, it is deleted; undo takes each step back and apply saves the draft. */
    @Test
    public void addMoveAndDeleteAGlitchEffect() throws Exception {
        materials();
        openEditor();
        drag(editor.findViewById(unnamed.IdRes.S9), 0.5f, 0.4f); // the main timeline dragged: paused there
        long head = unnamed.VideoPlaybackController.getInstance().getCurrentPosition();
        menu(38);
        assertNull(editor.findViewById(unnamed.IdRes.iv_right_action)); // not the trim screen
        assertFalse(unnamed.VideoPlaybackController.getInstance().isPlaying());
        unnamed.EffectClip clip = placeGlow();
        unnamed.EffectClipManager effects = unnamed.EffectClipManager.getInstance(app);
        assertEquals(301, clip.getEffectProperty().getId());
        assertEquals(head, clip.getStartTime());
        assertEquals(Math.min(2000000L, 6000000L - head), clip.getDuration());

        drag(editor.findViewById(unnamed.R.id.effect_end_bar), 0.33f, 1f);
        drag(editor.findViewById(unnamed.R.id.effect_start_bar), 0f, 0.5f);
        assertEquals(3000000L, clip.getStartTime(), 100000L);
        assertEquals(6000000L, clip.getEndTime(), 100000L);
        undo();
        clip = effects.getClips().get(0);
        assertEquals(head, clip.getStartTime());
        assertEquals(6000000L, clip.getEndTime(), 100000L);

        tap(unnamed.R.id.effect_delete);
        assertEquals(0, effects.size());
        undo();
        assertEquals(1, effects.size());

        tap(unnamed.R.id.effect_apply);
        assertNull(editor.findViewById(unnamed.R.id.effect_list));
        File draft = new File(unnamed.AppUtils.getVideoProfileDir(app), ".profile");
        waitFor(() -> draft.isFile());
        assertTrue(new String(java.nio.file.Files.readAllBytes(draft.toPath())).contains("screen_glow"));
        undo();
        assertEquals(head + Math.min(2000000L, 6000000L - head), effects.getClips().get(0).getEndTime());
        undo();
        assertEquals(0, effects.size());
    }
}
