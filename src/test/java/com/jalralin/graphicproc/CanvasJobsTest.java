package com.jalralin.graphicproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.R;

/** An overlay item handled on the preview canvas with the fingers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class CanvasJobsTest {
    private final OverlayEditor editor = new OverlayEditor();
    private ItemView canvas;

    @Before
    public void setUp() throws Exception {
        editor.open();
        canvas = editor.activity.findViewById(R.id.item_view);
    }

    @After
    public void tearDown() {
        editor.close();
    }

    /** One finger from (x0, y0) to (x1, y1) in steps, after the press has rested past the double-tap time. */
    private void stroke(float x0, float y0, float x1, float y1) throws InterruptedException {
        canvas.draw(new Canvas()); // places the corner icons
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        OverlayEditor.idle(400);
        Thread.sleep(400); // the canvas times the press by the wall clock
        for (int i = 1; i <= 5; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
            OverlayEditor.idle(20);
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        OverlayEditor.idle(500);
    }

    /** A new emoji is dragged by its middle, then turned and enlarged by its rotate corner. */
    @Test
    public void dragRotateAndScale() throws Exception {
        GraphicItem item = editor.addEmoji();
        PointF centre = item.getCenterPoint();
        stroke(centre.x, centre.y, centre.x + 60, centre.y - 100); // up: its rotate corner clear of the watermark
        assertEquals(centre.x + 60, item.getCenterPoint().x, 2f);
        assertEquals(centre.y - 100, item.getCenterPoint().y, 2f);
        assertEquals(1, editor.items().getStickerCount()); // the drag's end (onItemDeleted) deletes nothing

        double scale = item.getScale();
        float[] p = item.getCurrentPoints();
        PointF c = item.getCenterPoint();
        // the rotate corner, turned a quarter round the centre and pulled out to twice its distance
        stroke(p[4], p[5], c.x - 2 * (p[5] - c.y), c.y + 2 * (p[4] - c.x));
        assertNotEquals(0f, item.getRotation(), 1f);
        assertTrue(item.getScale() > scale * 1.5);

    }

    /** A double tap on the item opens its animation panel. */
    private void openAnimations(GraphicItem item) {
        PointF c = item.getCenterPoint();
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, c.x, c.y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, c.x, c.y, 0));
            OverlayEditor.idle(100);
        }
        OverlayEditor.idle(500);
        assertNotNull(editor.fragment(unnamed.VideoAnimationFragment.class));
    }

    /** The first entry of an animation list of the panel, tapped. */
    private void tapAnimation(int listId) throws Exception {
        RecyclerView list = editor.activity.findViewById(listId);
        OverlayEditor.idleUntil(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        OverlayEditor.idle(500);
    }

    /** A double tap on the new sticker opens its animation panel; a tap on an in animation gives the sticker that animation. */
    @Test
    public void inAnimation() throws Exception {
        GraphicItem item = editor.addEmoji();
        openAnimations(item);
        tapAnimation(R.id.in_animation_list);
        assertNotEquals(0, ((unnamed.BorderItem) (Object) item).getEffectContext().inAnimationType);
    }

    /** With the out label chosen, the panel's basic list gives the sticker an out animation; its loop list then a loop, which takes the in and out away. */
    @Test
    public void outAndLoopAnimations() throws Exception {
        GraphicItem item = editor.addEmoji();
        openAnimations(item);
        editor.click(R.id.out_tab);
        tapAnimation(R.id.in_animation_list);
        unnamed.EffectContext animation = ((unnamed.BorderItem) (Object) item).getEffectContext();
        assertNotEquals(0, animation.outAnimationType);
        assertEquals(0, animation.inAnimationType);
        tapAnimation(R.id.out_animation_list);
        assertTrue(animation.isLoop());
        assertEquals(0, animation.outAnimationType);
    }

    /** The sticker panel closed, the sticker tapped on its timeline track: it is the selected item. */
    private void selectOnTrack(GraphicItem item) {
        editor.click(R.id.btn_close);
        // the closed panel leaves it selected; where it is not, a tap on its track selects it
        if (editor.items().getCurrentItem() != item) {
            View panel = editor.activity.findViewById(R.id.timeline_panel);
            View cell = (View) OverlayEditor.find(panel, v -> v.getId() == R.id.graphic_item_title).getParent();
            View track = (View) cell.getParent();
            float x = cell.getLeft() + 20, y = track.getTop() + cell.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
            OverlayEditor.idle(500);
        }
        assertEquals(item, editor.items().getCurrentItem());
    }

    /** The opened editor shows the watermark in the canvas's corner; a tap on it asks for the pro page, which answers unpaid, and it stays. */
    @Test
    public void watermarkTapAsksForPro() throws Exception {
        unnamed.LogoItem watermark = editor.items().getWatermark();
        assertNotNull(watermark);
        assertTrue(editor.items().getItems().contains(watermark)); // the canvas draws it among the items
        android.graphics.RectF logo = watermark.getBounds();
        assertTrue(logo.width() > 0 && logo.right <= canvas.getWidth() && logo.bottom <= canvas.getHeight());
        assertEquals(canvas.getHeight() - 7, logo.bottom, 1); // 7 dp over the foot of the 9:16 canvas, as tall as the preview (mdpi)
        View preview = (View) canvas.getParent();
        float videoRight = (preview.getWidth() + preview.getHeight() * 9 / 16f) / 2; // the 9:16 video, centred in the preview
        assertEquals(videoRight - 4, canvas.getLeft() + logo.right, 1); // on screen, 4 dp in from the video's right edge
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, logo.centerX(), logo.centerY(), 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, logo.centerX(), logo.centerY(), 0));
        OverlayEditor.idle(200);
        assertEquals(editor.app.getString(R.string.pro_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(watermark, editor.items().getWatermark());
    }

    /** A sticker selected on its track is mirrored and then deleted with the track's buttons; undo takes back the delete alone. */
    @Test
    public void mirrorAndDeleteFromTheTimeline() throws Exception {
        GraphicItem item = editor.addEmoji();
        selectOnTrack(item);
        editor.clickLabel("Mirror");
        assertTrue(item.isHFlip());
        editor.clickLabel("Delete");
        assertEquals(0, editor.items().getStickerCount());
        editor.click(R.id.icon_undo);
        assertEquals(1, editor.items().getStickerCount());
        assertTrue(editor.items().getItems().stream().anyMatch(i -> i.getClass() == item.getClass() && i.isHFlip()));
    }

    /** A text applied: the items track opens with it selected, and its corner's delete icon deletes it. */
    @Test
    public void deleteIconDeletesTheText() throws Exception {
        editor.menu(6);
        ((android.widget.EditText) editor.activity.findViewById(R.id.text_input_editText)).setText("Hello");
        editor.click(R.id.btn_ok_edit);
        assertNotNull(editor.fragment(com.jalralin.instashot.fragment.video.VideoTimelineFragment.class));
        canvas.draw(new Canvas());
        android.graphics.RectF delete = org.robolectric.util.ReflectionHelpers.getField(canvas, "deleteIconBounds");
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, delete.centerX(), delete.centerY(), 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, delete.centerX(), delete.centerY(), 0));
        OverlayEditor.idle(500);
        assertEquals(0, editor.items().getTextCount());
    }

    /** The sticker selected on its track: its end handle dragged left shortens it, its start staying. */
    @Test
    public void endHandleShortensTheSticker() throws Exception {
        GraphicItem item = editor.addEmoji();
        selectOnTrack(item);
        View panel = editor.activity.findViewById(R.id.timeline_panel);
        Object slider = org.robolectric.util.ReflectionHelpers.getField(panel, "sliderController");
        android.graphics.RectF end = org.robolectric.util.ReflectionHelpers.getField(slider, "endHandle");
        long duration = item.getDuration(), start = item.getStartTime();
        float x = end.centerX(), y = end.centerY();
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x - 12 * i, y, 0));
            OverlayEditor.idle(20);
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x - 60, y, 0));
        OverlayEditor.idle(500);
        assertEquals(duration - 1_200_000, item.getDuration(), 50_000); // 60 px at 50 px a second
        assertEquals(start, item.getStartTime());
        editor.click(R.id.icon_undo); // the trim is an undo step of its own: the sticker stays
        assertEquals(1, editor.items().getStickerCount());
    }

    /** A sticker selected on its track, the play head moved into it and the track's split pressed: the sticker ends at the play head, its copy starts there and lasts the rest, and undo takes the split back. */
    @Test
    public void splitAtThePlayhead() throws Exception {
        GraphicItem item = editor.addEmoji();
        long start = item.getStartTime(), end = item.getEndTime();
        selectOnTrack(item);
        editor.click(R.id.btn_play); // played half a second
        editor.click(R.id.btn_play);
        long playhead = unnamed.VideoPlaybackController.getInstance().getFramePosition();
        assertTrue(playhead > start && playhead < end);
        editor.clickLabel("Split");
        assertEquals(2, editor.items().getStickerCount());
        GraphicItem copy = editor.items().getItems().stream().filter(i -> i.getClass() == item.getClass() && i != item).findFirst().get();
        assertEquals(start, item.getStartTime());
        assertEquals(playhead, item.getEndTime());
        assertEquals(playhead, copy.getStartTime());
        assertEquals(end, copy.getEndTime());
        editor.click(R.id.icon_undo);
        assertEquals(1, editor.items().getStickerCount());
        GraphicItem whole = editor.items().getItems().stream().filter(i -> i.getClass() == item.getClass()).findFirst().get();
        assertEquals(end - start, whole.getEndTime() - whole.getStartTime());
    }

    /** The sticker tapped on its timeline track, the track's edit button opens its edit panel, whose opacity bar fades it. */
    @Test
    public void opacityFromTheTimeline() throws Exception {
        GraphicItem item = editor.addEmoji();
        selectOnTrack(item);
        editor.clickLabel("Edit");
        assertNotNull(editor.fragment(unnamed.StickerEditFragment.class));
        View bar = OverlayEditor.find(editor.activity.getWindow().getDecorView(), v -> v.getId() == R.id.opacity_seek_bar);
        ((com.jalralin.instashot.filter.ui.SeekBarWithTextView) bar).setSeekBarCurrent(40);
        OverlayEditor.idle(200);
        assertEquals(0.4f, ((unnamed.BorderItem) (Object) item).getAlpha(), 0.01f);
    }
}
