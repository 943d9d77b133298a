/*
 * Robolectric tests for the floating brush that FloatingService shows as an overlay. The brush is
 * reached three ways: the floating brush button, the bubble's brush item and the tools panel's
 * brush row. Each is found among the roots held by the shadow window manager and sent synthetic
 * touches or clicks. Strokes are checked by drawing the brush canvas into a 300 × 300 bitmap and
 * reading pixels. setUp clears the shared singletons and the tools window's static showing flag,
 * and tearDown destroys the service the test started.
 */
package com.torsavia.aorecorder.brushtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torsavia.aorecorder.brushtools.brush.DoodleView;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.receiver.SelfReceiver;
import com.torsavia.aorecorder.home.service.FloatingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.FloatingToolsWindow;
import unnamed.FloatingWindowIds;
import unnamed.LanguageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushWindowViewTest {
    /**
     * The colour the brush strokes are expected to show.
     */
    private static final int INK = Color.parseColor("#FFFE3F3F");
    private Application app;
    /**
     * Created by the test itself; tearDown destroys it.
     */
    private ServiceController<FloatingService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ShadowSettings.setCanDrawOverlays(true);
        // Both singletons are emptied so that no controller or brush view from an earlier test
        // carries over.
        unnamed.AppConfig.getInstance().setFloatController(null);
        AppConfig.getInstance().setBrushView(null);
        // a tools panel that an earlier test class left open would keep the panel from opening
        ReflectionHelpers.setStaticField(FloatingToolsWindow.class, "isShowing", false);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * The shadow of the window manager, whose view list holds every root added as a floating
     * window.
     */
    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * Returns the first window root of the given type. When text is given, the root must also be a
     * TextView with exactly that text, since it is cast without a check. Returns null when nothing
     * matches.
     */
    private View window(Class<?> type, String text) {
        for (View root : windows().getViews()) {
            if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
                return root;
            }
        }
        return null;
    }

    /**
     * Returns the first view with this id that is currently shown in any window root, so hidden
     * copies are passed over; null if there is none.
     */
    private View shown(int id) {
        for (View root : windows().getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Treats the numbers as x, y pairs: the first pair is DOWN, the last is UP and the rest are
     * MOVE, 20 ms apart. touch(v, 10, 10, 10, 10) is a tap at (10, 10); at least two pairs are
     * needed to end the gesture.
     */
    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, xy[i], xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the view into a 300 × 300 bitmap and returns the colour at each x, y pair, in order;
     * every point must lie inside the bitmap.
     */
    private static int[] pixels(View canvas, int... xy) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        int[] colors = new int[xy.length / 2];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = bitmap.getPixel(xy[2 * i], xy[2 * i + 1]);
        }
        return colors;
    }

    /**
     * Lays the brush canvas out at exactly 300 × 300, so its drawing matches the bitmap in
     * pixels() pixel for pixel.
     */
    private View canvas() {
        View canvas = window(DoodleView.class, null);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 300, 300);
        return canvas;
    }

    /**
     * Taps the bubble logo to open its menu, opens the overflow when the brush item is not shown,
     * clicks the brush item and then advances the main looper by a second so delayed work runs.
     */
    private void bubbleBrushItem() {
        for (View root : windows().getViews()) {
            if (root.findViewById(FloatingWindowIds.iv_logo) != null) {
                touch(root, 10, 10, 10, 10);
                break;
            }
        }
        if (shown(FloatingWindowIds.item_brush) == null) {
            shown(FloatingWindowIds.btn_more).performClick();
        }
        shown(FloatingWindowIds.item_brush).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sends the tools broadcast straight to the receiver to open the tools panel, then clicks its
     * brush row and advances the main looper by a second.
     */
    private void toolsPanelBrushRow() {
        new SelfReceiver().onReceive(app, new Intent("ActionGoTools"));
        shown(FloatingWindowIds.brush_row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The floating brush button opens the brush; two strokes and a rectangle show on it, reset clears them; the
     * bubble's brush item closes it and opens a blank one, and the tools panel's brush row does the same.
     */
    @Test
    public void brushOpensFromEachEntryDrawsAndClears() {
        // The brush flag and shape 0 are stored before the service starts; shape 4 is set later
        // for the rectangle.
        LanguageUtils.putBoolean("OpenBrushView", true);
        LanguageUtils.putInt("CurrentBrushShape", 0);
        // startCommand(0, 1) delivers the show-brush action once with start id 1; the later
        // ACTION_NORMAL call uses id 2.
        service = Robolectric.buildService(FloatingService.class, new Intent(app, FloatingService.class).setAction("ACTION_SHOW_FLOAT_BRUSH_VIEW")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the floating window whose label reads Brush opens the brush view.
        touch(window(TextView.class, "Brush"), 10, 10, 10, 10);
        assertTrue(AppConfig.getInstance().getBrushView().isShowing());

        View canvas = canvas();
        // Two horizontal strokes run from x = 20 to 280, at y = 50 and y = 100.
        touch(canvas, 20, 50, 150, 50, 280, 50, 280, 50);
        touch(canvas, 20, 100, 150, 100, 280, 100, 280, 100);
        // a rectangle, as the brush panel stores the shape choice
        LanguageUtils.putInt("CurrentBrushShape", 4);
        // With shape 4, a drag from (50, 150) to (250, 250) draws a hollow rectangle.
        touch(canvas, 50, 150, 250, 250, 250, 250);
        // The points are on each line, on the rectangle's top edge (y = 150) and right edge (x =
        // 250), then inside the rectangle and between the two lines, where the canvas stays
        // transparent.
        int[] drawn = pixels(canvas, 100, 50, 100, 100, 150, 150, 250, 200, 150, 200, 100, 75);
        assertEquals(INK, drawn[0]);
        assertEquals(INK, drawn[1]);
        assertEquals(INK, drawn[2]);
        assertEquals(INK, drawn[3]);
        assertEquals(Color.TRANSPARENT, drawn[4]);
        assertEquals(Color.TRANSPARENT, drawn[5]);

        AppConfig.getInstance().getBrushView().reset();
        // two fingers go to the gesture detectors, and draw nothing
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 100 - 20 * i;
            at[0].y = 50;
            at[1].x = 200 + 20 * i;
            at[1].y = 100;
            // Only the second finger goes down and up (pointer index 1), and the middle event
            // spreads the two fingers apart by 20 px each.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Nothing is drawn after reset and the two-finger gesture, including at (80, 50), where
        // the first finger passed.
        for (int color : pixels(canvas, 100, 50, 100, 100, 150, 150, 250, 200, 80, 50)) {
            assertEquals(Color.TRANSPARENT, color);
        }

        // the bubble's brush item closes the brush, and opens a new one
        service.withIntent(new Intent(app, FloatingService.class).setAction("ACTION_NORMAL")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The first press closes the open brush and removes its canvas window; the second opens a
        // blank one.
        bubbleBrushItem();
        assertNull(AppConfig.getInstance().getBrushView());
        assertFalse(windows().getViews().contains(canvas));
        bubbleBrushItem();
        assertTrue(AppConfig.getInstance().getBrushView().isShowing());
        canvas = canvas();
        touch(canvas, 20, 50, 150, 50, 280, 50, 280, 50);
        assertEquals(INK, pixels(canvas, 100, 50)[0]);

        // the tools panel's brush row does the same
        toolsPanelBrushRow();
        // The first row click removes the canvas the bubble opened, and the second click adds a
        // new brush window.
        assertFalse(windows().getViews().contains(canvas));
        toolsPanelBrushRow();
        assertNotNull(window(DoodleView.class, null));
        assertTrue(AppConfig.getInstance().getBrushView().isShowing());
        // Dismissing and then advancing 200 ms lets the closing finish before tearDown destroys
        // the service.
        AppConfig.getInstance().getBrushView().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
