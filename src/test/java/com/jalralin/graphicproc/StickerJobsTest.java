package com.jalralin.graphicproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsavia.aorecorder.artboard.sticker.adapter.PickGridAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;
import unnamed.VideoStickerFragment;

/** The sticker panel's jobs, from the video editor's menu. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
    private final OverlayEditor editor = new OverlayEditor();

    @Before
    public void setUp() throws Exception {
        editor.open();
    }

    @After
    public void tearDown() {
        editor.close();
    }

    /** Sticker in the menu, the emoji tab, a tap on an emoji: an emoji item over the video, kept in the draft; the panel's close leaves the player paused, and undo takes the emoji away; Back then closes the items track and the main menu is there again, and the editor's Close asks to leave. */
    @Test
    public void addEmoji() throws Exception {
        editor.menu(5);
        assertNotNull(editor.fragment(VideoStickerFragment.class));
        ViewPager pages = editor.activity.findViewById(R.id.sticker_viewPager);
        pages.setCurrentItem(1, false);
        OverlayEditor.idleUntil(() -> emoji(pages) != null);
        emoji(pages).performClick();
        OverlayEditor.idleUntil(() -> editor.items().getStickerCount() == 1);
        assertEquals(1, editor.items().getStickerCount());
        java.io.File profile = new java.io.File(unnamed.AppUtils.getVideoProfileDir(editor.app), ".profile");
        // the draft's sticker list (PP_2) holds it, once the draft is written again after the add
        java.util.function.BooleanSupplier kept = () -> {
            try {
                return new String(java.nio.file.Files.readAllBytes(profile.toPath())).contains("\"PP_2\":{\"BC_0\":\"[{");
            } catch (java.io.IOException e) {
                return false;
            }
        };
        OverlayEditor.idleUntil(kept);
        assertTrue(kept.getAsBoolean());
        editor.click(R.id.btn_close);
        assertNotNull(editor.fragment(com.jalralin.instashot.fragment.video.VideoTimelineFragment.class));
        assertFalse(unnamed.VideoPlaybackController.getInstance().isPlaying()); // as the added emoji left it
        editor.click(R.id.icon_undo);
        assertEquals(0, editor.items().getStickerCount());
        for (int i = 0; i < 3 && editor.fragment(com.jalralin.instashot.fragment.video.VideoTimelineFragment.class) != null; i++) {
            editor.activity.onBackPressed();
            OverlayEditor.idle(500);
        }
        assertTrue(editor.activity.findViewById(R.id.edit_menu).isShown());
        editor.click(R.id.btn_editor_close);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The pick tab's add cell opens the image picker; the chosen image becomes a sticker over the video, drawn on the canvas while selected and handed to the save as a layer. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void addOwnImage() throws Exception {
        java.io.File image = new java.io.File(editor.app.getFilesDir(), "own.png");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.MAGENTA);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.menu(5);
        ViewPager pages = editor.activity.findViewById(R.id.sticker_viewPager);
        OverlayEditor.idleUntil(() -> OverlayEditor.find(pages, v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof PickGridAdapter && ((RecyclerView) v).getChildCount() > 0) != null);
        RecyclerView grid = (RecyclerView) OverlayEditor.find(pages, v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PickGridAdapter);
        OverlayEditor.find(grid.getChildAt(0), View::hasOnClickListeners).performClick();
        android.content.Intent picker = shadowOf(editor.activity).getNextStartedActivityForResult().intent;
        shadowOf(editor.activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(image)));
        OverlayEditor.idleUntil(() -> editor.items().getStickerCount() == 1);
        assertEquals(1, editor.items().getStickerCount());
        android.graphics.RectF at = editor.items().getSelectedItem().getBounds();
        View canvas = editor.activity.findViewById(R.id.item_view);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(shown));
        assertEquals(android.graphics.Color.MAGENTA, shown.getPixel((int) at.centerX(), (int) at.centerY()));
        // saved: the engine draws the sticker's layer, the picked picture by its uri, over the frames
        org.robolectric.shadows.ShadowStatFs.registerStats(editor.app.getFilesDir(), 4_000_000, 2_000_000, 2_000_000);
        editor.click(R.id.btn_save);
        editor.fragment(unnamed.SaveFragment.class).requireView().findViewById(unnamed.IdRes.save_start).performClick();
        OverlayEditor.idleUntil(() -> unnamed.EncodePrefs.loadSaveParams(editor.app) != null);
        assertTrue(unnamed.EncodePrefs.loadSaveParams(editor.app).snapshots.stream()
                .anyMatch(layer -> layer.formatVersion == 1 && android.net.Uri.fromFile(image).toString().equals(layer.name)));
    }

    /** Sticker in the menu, two emojis from the emoji tab: the second one's delete corner on the canvas deletes it, and undo brings it back. */
    @Test
    public void deleteCornerDeletesTheSticker() throws Exception {
        editor.menu(5);
        ViewPager pages = editor.activity.findViewById(R.id.sticker_viewPager);
        pages.setCurrentItem(1, false);
        OverlayEditor.idleUntil(() -> emoji(pages) != null);
        for (int added = 1; added <= 2; added++) {
            emoji(pages).performClick();
            int count = added;
            OverlayEditor.idleUntil(() -> editor.items().getStickerCount() == count);
        }
        com.jalralin.graphicproc.graphicsitems.ItemView canvas = editor.activity.findViewById(R.id.item_view);
        canvas.draw(new android.graphics.Canvas()); // places the corner icons
        android.graphics.RectF delete = org.robolectric.util.ReflectionHelpers.getField(canvas, "deleteIconBounds");
        float x = delete.left + 2, y = delete.top + 2; // its outer corner: on a small sticker the rotate icon covers its middle
        long down = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        OverlayEditor.idle(500);
        assertEquals(1, editor.items().getStickerCount());
        editor.click(R.id.btn_close);
        editor.click(R.id.icon_undo);
        assertEquals(2, editor.items().getStickerCount());
    }

    /** An emoji on the video, the items track's Edit on it, the animation tab's Zoom in, Apply: the emoji keeps it and stays where it was placed in time (the panel's preview plays it from 0); undo takes the animation back and leaves the emoji, redo gives it back. */
    @Test
    public void animationKeepsTheStickerInPlace() throws Exception {
        unnamed.BorderItem item = (unnamed.BorderItem) editor.addEmoji();
        editor.click(R.id.btn_close);
        long start = item.getStartTime(), end = item.getEndTime();
        editor.clickLabel("Edit");
        OverlayEditor.idle(1000);
        editor.clickLabel("Zoom in");
        editor.click(R.id.btn_apply);
        OverlayEditor.idle(1000);
        assertEquals(1, item.getEffectContext().inAnimationType);
        assertEquals(start, item.getStartTime());
        assertEquals(end, item.getEndTime());
        editor.click(R.id.icon_undo); // takes back the animation alone
        assertEquals(1, editor.items().getStickerCount());
        assertEquals(0, ((unnamed.BorderItem) editor.items().getItem(0)).getEffectContext().inAnimationType);
        editor.click(R.id.icon_redo); // gives it back, the emoji still in its place in time
        assertEquals(start, editor.items().getItem(0).getStartTime());
    }

    private static View emoji(View root) {
        return OverlayEditor.emoji(root);
    }
}
