/*
 * Robolectric tests for the drawing board screen, driven only through its buttons, dialogs, touch
 * events and EventBus posts. setUp builds a visible activity and takes the drawing view out of the
 * canvas container. The helpers then synthesise a three-step drag, click a button and run the main
 * looper, or read the newest item. Each test checks the board's item list, redo list, pen, size,
 * colour or bitmap after the input, and the save test also reads the written JPEG and its database
 * row. Background loading and saving are polled with short real sleeps up to a fixed limit.
 */
package com.torsavia.aorecorder.artboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.Item;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import unnamed.BaseItem;
import unnamed.DoodleView;
import unnamed.Ids;
import unnamed.PathItem;
import unnamed.PenType;
import unnamed.ShapeType;
import unnamed.SolidColor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtBoardActivityTest {
    private ArtBoardActivity activity;
    /**
     * The drawing view is the first child of the canvas container, and setUp reads it only after
     * the looper is idle.
     */
    private DoodleView board;

    @Before
    public void setUp() {
        // Common and ARouter are set up before the activity is built, so that its creation finds
        // them ready.
        Common.init(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ArtBoardActivity.class).setup().visible().get();
        // Idling runs the work posted during creation, so the container already holds the drawing
        // view when it is read.
        idle();
        board = (DoodleView) ((FrameLayout) activity.findViewById(Ids.canvasContainer)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one gesture with a shared down time: DOWN at the start, MOVE to the midpoint, MOVE to
     * the end, then UP, 10 ms apart. For drag(100, 200, 300, 400) the midpoint is (200, 300).
     */
    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Casts the newest item, so it throws on an empty board or when the last item is not a stroke,
     * such as a sticker.
     */
    private PathItem lastStroke() {
        List<BaseItem> items = board.getAllItem();
        return (PathItem) items.get(items.size() - 1);
    }

    /**
     * Idling after the click lets any work the click posted to the main looper run before the test
     * reads state.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Each tool button draws its own stroke: pen, eraser, rectangle, circle, arrow and line. */
    @Test
    public void drawsWithEveryTool() {
        int[] buttons = {Ids.penButton, Ids.eraserButton, Ids.rectButton, Ids.circleButton, Ids.arrowButton, Ids.lineButton};
        // The two arrays line up by index. Both pen and eraser record a freehand shape, and only
        // index 1, the eraser, uses the eraser pen.
        ShapeType[] shapes = {ShapeType.HAND_WRITE, ShapeType.HAND_WRITE, ShapeType.HOLLOW_RECT, ShapeType.HOLLOW_CIRCLE, ShapeType.ARROW, ShapeType.LINE};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            drag(100, 200, 300, 400);
            // Strokes accumulate, so after the button at index i the board holds i + 1 items.
            assertEquals(i + 1, board.getItemCount());
            assertEquals(shapes[i], lastStroke().getShape());
            assertSame(i == 1 ? PenType.ERASER : PenType.BRUSH, lastStroke().getPen());
        }
    }

    /** Size presets and colours reach the next stroke; the custom colour comes from the palette dialog. */
    @Test
    public void sizeAndColourApplyToStrokes() {
        click(Ids.sizeLargeButton);
        click(Ids.colorSecondButton);
        drag(100, 200, 300, 400);
        // The large preset gives a stroke size of 27.
        assertEquals(27f, lastStroke().getSize(), 0f);
        int second = activity.getResources().getColor(unnamed.Colors.presetSecond);
        assertEquals(second, ((SolidColor) lastStroke().getColor()).getColorValue());

        click(Ids.colorCustomButton);
        Dialog palette = ShadowDialog.getLatestDialog();
        palette.findViewById(R.id.B).performClick();
        palette.findViewById(R.id.b).performClick();
        // Idles so the palette's posted changes are applied before the next stroke reads the pen
        // colour.
        idle();
        drag(100, 200, 300, 400);
        int custom = activity.getResources().getColor(R.color.artboard_picker_color_1);
        assertEquals(custom, ((SolidColor) lastStroke().getColor()).getColorValue());
        // The custom-colour preview is visible once a custom colour is in use.
        assertEquals(View.VISIBLE, activity.findViewById(Ids.customColorPreview).getVisibility());
    }

    /** In the palette, the custom swatch tapped after black picks the pen's own colour back. */
    @Test
    public void paletteCustomSwatchPicksThePenColourBack() {
        click(Ids.colorSecondButton);
        click(Ids.colorCustomButton);
        Dialog palette = ShadowDialog.getLatestDialog();
        palette.findViewById(R.id.f).performClick();
        palette.findViewById(R.id.q).performClick();
        palette.findViewById(R.id.b).performClick();
        idle();
        drag(100, 200, 300, 400);
        int second = activity.getResources().getColor(unnamed.Colors.presetSecond);
        assertEquals(second, ((SolidColor) lastStroke().getColor()).getColorValue());
    }

    /** Undo takes the last stroke off, redo brings it back, clear empties the board. */
    @Test
    public void undoRedoAndClear() {
        drag(100, 200, 300, 400);
        drag(150, 250, 350, 450);
        // Undo moves the newest stroke to the redo list: two strokes become one on the board and
        // one waiting to be redone.
        click(Ids.undoIcon);
        assertEquals(1, board.getItemCount());
        assertEquals(1, board.getRedoItemCount());
        click(Ids.redoIcon);
        assertEquals(2, board.getItemCount());
        // Clear moves both strokes to the redo list rather than dropping them, which is why the
        // redo count is 2.
        click(Ids.clearButton);
        assertEquals(0, board.getItemCount());
        assertEquals(2, board.getRedoItemCount());
    }

    /** The background dialog paints a preset colour, then puts a preset image under the drawing. */
    @Test
    public void backgroundColourAndImage() throws Exception {
        click(Ids.backgroundButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(unnamed.ViewIds.colorOneButton).performClick();
        int preset = activity.getResources().getColor(unnamed.ColorIds.presetColorOne);
        Bitmap bg = board.getBitmap();
        // The expected pixel is the preset colour after RGB_565 rounding, painted into a 1 × 1
        // bitmap and compared with the board's centre pixel.
        Bitmap expected = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        expected.eraseColor(preset);
        assertEquals(expected.getPixel(0, 0), bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));

        // Waits up to 2 s (100 × 20 ms) of real time for the first preset image to be loaded; the
        // main looper is not idled here, so only work outside it can complete the load.
        for (int i = 0; i < 100 && com.torsavia.aorecorder.artboard.helper.BgBitmapManager.getInstance().getBitmap(0) == null; i++) {
            Thread.sleep(20);
        }
        dialog.findViewById(unnamed.ViewIds.imageOneButton).performClick();
        dialog.findViewById(unnamed.ViewIds.doneButton).performClick();
        // The same instance shows that the board takes the manager's bitmap itself.
        assertSame(com.torsavia.aorecorder.artboard.helper.BgBitmapManager.getInstance().getBitmap(0), board.getBitmap());
        assertEquals(1001, com.torsavia.aorecorder.artboard.helper.UserOptions.getInstance().getBackgroundIndex());
    }

    /** Save writes the JPEG to the screenshot folder, adds its database row and opens the result screen. */
    @Test
    public void saveWritesJpegRowAndOpensResult() throws Exception {
        // The large pen draws from x = 20 to 300 along y = 300, then the eraser covers x = 160 to
        // 300, so x = 80 keeps only ink and x = 230 lies in the erased part.
        click(Ids.sizeLargeButton);
        drag(20, 300, 300, 300);
        click(Ids.eraserButton);
        drag(160, 300, 300, 300);
        click(Ids.saveButton);
        Intent next = null;
        // Polls for up to 4 s (200 × 20 ms), idling each time, until the save has started the next
        // screen; next stays null if it never does.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // The saved file's path travels in this extra.
        String path = next.getStringExtra("XWaHD5iH");
        assertEquals("com.torsavia.aorecorder.home.result.artresult.ArtBoardResultActivity", next.getComponent().getClassName());
        File file = new File(path);
        // The JPEG lands directly in the screenshot folder, named AXRecorder_ followed by an
        // 8-digit group and a 6-digit group.
        assertEquals(new File(unnamed.MediaFolders.getScreenshotDir()), file.getParentFile());
        assertTrue(file.getName().matches("AXRecorder_\\d{8}_\\d{6}\\.jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(android.graphics.Color.red(saved.getPixel(80, 300)) < 60);
        assertTrue(android.graphics.Color.red(saved.getPixel(230, 300)) > 200);
        // The last row of the database singleton's list is taken as the one the save added.
        List<Item> rows = DataBaseImpl.getInstance().getItems(false);
        assertEquals(file.getName().replace(".jpg", ""), ((NewImgBean) rows.get(rows.size() - 1)).getName());
    }

    /** On a phone 360 dp wide the top bar shows the whole Save button. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void saveButtonFitsA360dpWideScreen() {
        // The Save button's right edge must fit inside its parent bar, and its width must cover
        // the measured text plus horizontal padding, so its label is not cut off.
        android.widget.TextView save = activity.findViewById(Ids.saveButton);
        View bar = (View) save.getParent();
        assertTrue(save.getRight() <= bar.getWidth());
        assertTrue(save.getWidth() >= save.getPaint().measureText(save.getText().toString()) + save.getPaddingLeft() + save.getPaddingRight());
    }

    /** An emoji and an own picture from the sticker panel both land on the board as stickers. */
    @Test
    public void addsEmojiAndOwnImageStickers() throws Exception {
        click(Ids.stickerButton);
        androidx.fragment.app.Fragment panel = activity.getSupportFragmentManager()
                .findFragmentByTag(com.torsavia.aorecorder.artboard.sticker.StickerFragment.class.getName());
        androidx.recyclerview.widget.RecyclerView rows = panel.getView().findViewById(R.id.z0);
        // A RecyclerView creates its children only when it is laid out, so the list is measured
        // and laid out by hand at 1080 × 2000 before its children are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        // The second row holds the emoji grid, and its first cell is the emoji that gets clicked.
        androidx.recyclerview.widget.RecyclerView grid = rows.getChildAt(1).findViewById(R.id.artboard_emoji_grid);
        grid.getChildAt(0).performClick();
        idle();
        assertEquals(1, board.getItemCount());
        assertTrue(board.getAllItem().get(0) instanceof unnamed.StickerItem);

        panel.getView().findViewById(R.id.artboard_sticker_tab_pick).performClick();
        idle();
        File picture = new File(activity.getFilesDir(), "own.png");
        // A 40 × 20 PNG is written to app storage to act as the user's own picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        androidx.fragment.app.Fragment pick = panel.getChildFragmentManager().findFragmentById(R.id.artboard_sticker_content);
        // The pick fragment's result handler is called directly with the file URI, in place of a
        // real picker returning.
        pick.onActivityResult(22331, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        idle();
        assertEquals(2, board.getItemCount());
        // A width of 40 shows that the sticker carries the written picture.
        assertEquals(40, ((unnamed.StickerItem) board.getAllItem().get(1)).getBitmap().getWidth());
    }

    /** A placed sticker follows a drag, its delete corner removes it, and closing the panel gives the pen back. */
    @Test
    public void stickerMovesDeletesAndPanelCloseRestoresPen() {
        // The medium preset is chosen first, so that the size restored after the panel closes can
        // be checked as 9.
        click(Ids.sizeMediumButton);
        click(Ids.stickerButton);
        Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getFilesDir(), "s.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The select event places the sticker, and the item is read right after posting, without
        // idling.
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new com.torsavia.aorecorder.artboard.sticker.constants.StickerSelectEvent(android.net.Uri.fromFile(file)));
        unnamed.StickerItem sticker = (unnamed.StickerItem) board.getAllItem().get(0);
        float x = sticker.getCenterX();
        float y = sticker.getCenterY();
        // A drag that starts at the sticker's centre moves the sticker instead of drawing, so its
        // centre shifts by (60, 40) within 1 px.
        drag(x, y, x + 60, y + 40);
        assertEquals(x + 60, sticker.getCenterX(), 1f);
        assertEquals(y + 40, sticker.getCenterY(), 1f);

        android.graphics.PointF corner = sticker.getPosition();
        long t = SystemClock.uptimeMillis();
        // A tap at the sticker's reported position hits its delete corner and removes the only
        // item.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corner.x, corner.y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, corner.x, corner.y, 0));
        assertEquals(0, board.getItemCount());

        // Posting the exit event and idling removes the panel fragment and returns the board to
        // the brush at the medium size.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.torsavia.aorecorder.artboard.sticker.constants.StickerExitEvent());
        idle();
        assertSame(PenType.BRUSH, board.getPen());
        assertEquals(9f, board.getSize(), 0f);
        assertEquals(null, activity.getSupportFragmentManager()
                .findFragmentByTag(com.torsavia.aorecorder.artboard.sticker.StickerFragment.class.getName()));
        // Opening the sticker panel again adds a new fragment, so the panel can be reopened after
        // an exit.
        click(Ids.stickerButton);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(com.torsavia.aorecorder.artboard.sticker.StickerFragment.class.getName()).isAdded());
    }
}
