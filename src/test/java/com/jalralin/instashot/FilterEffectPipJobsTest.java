package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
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

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        unnamed.PlayerManager.getInstance().player = null;
        clips = ClipManager.getInstance(app);
        clips.release();
        unnamed.AudioClipManager.getInstance(app).release();
        unnamed.PipClipManager.getInstance(app).release();
        unnamed.EffectClipManager.getInstance(app).release();
        unnamed.GraphicsManager.getInstance(app).removeAllItems();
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
                if (row.getTag() instanceof FilterItem && name.equals(((FilterItem) row.getTag()).getName())) {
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
        menu(32); // split at the play head: two clips
        assertEquals(2, clips.getClipCount());
        menu(3);
        FilterItem warm = (FilterItem) filterTile("Warm").getTag();
        // the lookup as its download leaves it
        File lookup = new File(warm.getPath());
        lookup.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lookup)) {
            out.write(new byte[(int) warm.getServerData().length]);
        }
        unnamed.DownloadStateManager.getInstance().refreshState(warm.getServerData());
        filterTile("Warm").performClick();
        idle(300);
        int edited = clips.getClip(0).getAdjustParams().getId() != 0 ? 0 : 1;
        assertEquals(warm.getId(), clips.getClip(edited).getAdjustParams().getId());
        assertEquals(lookup.getPath(), clips.getClip(edited).getAdjustParams().getLookupName());
        tap(unnamed.IdRes.filter_apply);
        assertNull(editor.findViewById(unnamed.IdRes.filter_list));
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
}
