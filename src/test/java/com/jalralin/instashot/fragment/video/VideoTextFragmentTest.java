package com.jalralin.instashot.fragment.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalralin.graphicproc.OverlayEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.R;
import unnamed.TextItem;
import unnamed.VideoPlaybackController;

@RunWith(RobolectricTestRunner.class)
public class VideoTextFragmentTest {
    private final OverlayEditor editor = new OverlayEditor();

    @Before
    public void setUp() throws Exception {
        editor.open();
    }

    @After
    public void tearDown() {
        editor.close();
    }

    private TextItem addText(String text) {
        editor.menu(6);
        assertNotNull(editor.fragment(VideoTextFragment.class));
        EditText input = editor.activity.findViewById(R.id.text_input_editText);
        input.setText(text);
        editor.click(R.id.btn_ok_edit);
        return (TextItem) editor.items().getItems().stream().filter(i -> i instanceof TextItem).findFirst().orElse(null);
    }

    /** The menu's Text opens the text panel; the typed text is applied as a text item over the video. The items track that opens leaves the play row and the paused player as they were and shows its Apply beside the editor's Close; Apply closes it, still paused; the editor's Undo takes the text away, and Close then asks to leave. */
    @Test
    public void addText() throws Exception {
        TextItem item = addText("Hello");
        assertEquals("Hello", item.getTextString());
        assertNotNull(editor.fragment(VideoTimelineFragment.class));
        assertTrue(editor.activity.findViewById(R.id.video_control_layout).isShown());
        assertFalse(VideoPlaybackController.getInstance().isPlaying());
        assertTrue(editor.activity.findViewById(R.id.apply_word).isShown());
        editor.click(R.id.btn_edit_cancel); // the items track's Apply
        assertFalse(editor.activity.findViewById(R.id.btn_edit_cancel).isShown());
        assertTrue(editor.activity.findViewById(R.id.edit_menu).isShown());
        assertFalse(VideoPlaybackController.getInstance().isPlaying());
        editor.click(R.id.btn_undo);
        assertEquals(0, editor.items().getTextCount());
        assertTrue(editor.activity.findViewById(R.id.close_word).isShown());
        editor.click(R.id.btn_editor_close);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** With a text applied, the items track marks it on the clips' bar with one orange line. */
    @Test
    public void itemsTrackMarksTheTextOnTheClipsBar() throws Exception {
        addText("Hello");
        java.util.List<Integer> colours = new java.util.ArrayList<>();
        editor.activity.findViewById(R.id.timeline_seek_bar).draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 200, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, android.graphics.Paint paint) {
                colours.add(paint.getColor());
            }
        });
        assertEquals(1, java.util.Collections.frequency(colours, android.graphics.Color.parseColor("#FF9F00")));
    }

    /** Applying the panel with nothing typed keeps no text (the placeholder is not a text). */
    @Test
    public void emptyTextRefused() throws Exception {
        addText("");
        assertEquals(0, editor.items().getTextCount());
    }

    /** A typed text styled in the panel's tabs: aligned right and filled with a colour of the fill tab (its label), kept on apply. */
    @Test
    public void styleText() throws Exception {
        editor.menu(6);
        EditText input = editor.activity.findViewById(R.id.text_input_editText);
        input.setText("Hello");
        editor.click(R.id.iv_color);
        editor.click(R.id.align_right);
        editor.click(R.id.tab_text_style_fill);
        TextItem item = editor.items().getCurrentItem();
        assertEquals(-1, item.getTextProperties().getLabelType());
        tap(R.id.color_list, 3);
        int colour = item.getTextProperties().getLabelColors()[0];
        assertNotEquals(0, colour);
        editor.click(R.id.btn_ok_edit);
        assertEquals(android.text.Layout.Alignment.ALIGN_OPPOSITE, item.getAlignment());
        assertEquals(0, item.getTextProperties().getLabelType());
        assertEquals(colour, item.getTextProperties().getLabelColors()[0]);
    }

    /** Two texts styled on the panel's colour and style pages (the animation page is built beside them), each applied; Back closes the items track, and the main menu shows again and opens the text panel. */
    @Test
    public void menuAfterStylePages() throws Exception {
        editor.menu(6);
        styleAndApply("Rec 17 Dec", R.id.align_right);
        editor.clickLabel("Add text");
        styleAndApply("Second caption", R.id.align_left);
        editor.activity.onBackPressed();
        OverlayEditor.idle(500);
        assertTrue(editor.activity.findViewById(R.id.edit_menu).isShown());
        editor.menu(6);
        assertNotNull(editor.fragment(VideoTextFragment.class));
    }

    /** With a text on the video, the menu's Text opens the items track on it, not the sticker panel. The track's play plays; one tap on the text's row selects it; the track's Edit re-edits that text, and after its apply the track's Add text adds a second; Back leaves the main menu, where the editor's play plays and Text opens the track again. */
    @Test
    public void menuTextWithATextOpensTheItemsTrack() throws Exception {
        TextItem item = addText("Hello");
        editor.activity.onBackPressed();
        OverlayEditor.idle(500);
        editor.menu(6);
        assertTrue(editor.fragment(VideoTimelineFragment.class).isVisible());
        editor.click(R.id.btn_play); // the track's play
        assertTrue(VideoPlaybackController.getInstance().isPlaying());
        editor.click(R.id.btn_play);
        View panel = editor.activity.findViewById(R.id.timeline_panel);
        View cell = (View) OverlayEditor.find(panel, v -> v.getId() == R.id.graphic_item_title).getParent();
        float x = cell.getLeft() + 20, y = ((View) cell.getParent()).getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        OverlayEditor.idle(500);
        assertEquals(item, editor.items().getCurrentItem());
        editor.clickLabel("Edit");
        EditText input = editor.activity.findViewById(R.id.text_input_editText);
        assertEquals("Hello", input.getText().toString());
        input.setText("World");
        editor.click(R.id.btn_ok_edit);
        assertEquals(1, editor.items().getTextCount());
        assertEquals("World", item.getTextString());
        editor.clickLabel("Add text");
        ((EditText) editor.activity.findViewById(R.id.text_input_editText)).setText("Second");
        editor.click(R.id.btn_ok_edit);
        assertEquals(2, editor.items().getTextCount());
        editor.activity.onBackPressed();
        OverlayEditor.idle(500);
        assertTrue(editor.activity.findViewById(R.id.edit_menu).isShown());
        editor.click(R.id.btn_play); // the editor's play again
        assertTrue(VideoPlaybackController.getInstance().isPlaying());
        editor.menu(6);
        assertTrue(editor.fragment(VideoTimelineFragment.class).isVisible());
    }

    /** A text applied where the paused player stands; the items track's play plays a second and pauses; its Edit on the text (still selected) and the panel's Apply: the text keeps its start and end, not moved to the play head. */
    @Test
    public void reeditKeepsTheTextInPlace() throws Exception {
        TextItem item = addText("Hello");
        long start = item.getStartTime(), end = item.getEndTime();
        editor.click(R.id.btn_play); // the track's play
        OverlayEditor.idle(1000);
        editor.click(R.id.btn_play);
        assertTrue(VideoPlaybackController.getInstance().getCurrentPosition() > start + 500000L);
        editor.clickLabel("Edit");
        editor.click(R.id.btn_ok_edit);
        assertEquals(start, item.getStartTime());
        assertEquals(end, item.getEndTime());
    }

    private void styleAndApply(String text, int alignment) throws Exception {
        ((EditText) editor.activity.findViewById(R.id.text_input_editText)).setText(text);
        editor.click(R.id.iv_color);
        tap(R.id.color_list, 3);
        editor.click(alignment);
        editor.click(R.id.btn_ok_edit);
    }

    private void tap(int listId, int position) throws Exception {
        OverlayEditor.idleUntil(() -> OverlayEditor.find(editor.activity.getWindow().getDecorView(), v -> v.getId() == listId && ((android.view.ViewGroup) v).getChildCount() > 0) != null);
        android.view.ViewGroup list = (android.view.ViewGroup) OverlayEditor.find(editor.activity.getWindow().getDecorView(), v -> v.getId() == listId);
        android.view.View cell = OverlayEditor.find(list.getChildAt(position), android.view.View::hasOnClickListeners);
        (cell != null ? cell : list.getChildAt(position)).performClick();
        OverlayEditor.idle(500);
    }
}
