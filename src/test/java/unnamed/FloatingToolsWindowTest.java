/*
 * Opens the floating tools panel by handing the Tools action straight to SelfReceiver, then finds
 * the panel among the windows held by Robolectric's window-manager shadow by looking for a known
 * row. Each test first grants the overlay permission. One test measures the panel at a 360 dp
 * width and checks that two labels do not wrap. Another taps the timestamp row twice and checks
 * that the stored "openTimeMark" flag flips, that FloatingService gets a show or close action, and
 * that the panel removes itself after a short delay. A third checks that the settings tab's switch
 * follows the panel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mmkv.MMKV;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.receiver.SelfReceiver;
import com.torsavia.aorecorder.home.service.FloatingService;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Runs on the Robolectric runner, so the window manager, services and main looper are shadows that
 * the tests can inspect and advance.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingToolsWindowTest {

    /**
     * The flag is static, so it lives on across test classes in the same JVM; reflection resets it
     * before each test.
     */
    @Before
    public void noPanelLeftOpen() {
        // a panel that an earlier test class left open would keep show() from opening another
        ReflectionHelpers.setStaticField(FloatingToolsWindow.class, "isShowing", false);
    }

    /** On a phone 360 dp wide the panel's labels keep "Screenshot" and "Timestamp" whole, each on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void labelsKeepWholeWordsOnA360dpWideScreen() {
        // Same setup as the other tests: the app context goes to Common, and ShadowSettings makes
        // Settings.canDrawOverlays report true, so the receiver may add overlay windows.
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The receiver is called directly, not through a broadcast, so the panel's window is
        // already in the window manager when this call returns.
        new SelfReceiver().onReceive(app, new Intent("ActionGoTools"));
        // Shadow.extract gives the window-manager shadow, whose getViews lists every view that was
        // added as a window.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Other overlays may also be open, so the panel is picked out as the window that contains
        // the timestamp row.
        for (View panel : wm.getViews()) {
            if (panel.findViewById(FloatingWindowIds.time_stamp_row) != null) {
                // An exact width equal to the screen in pixels, with an unbounded height, makes
                // each TextView lay out its text, so getLineCount reports real wrapping; NATIVE
                // graphics mode supplies real text measurement.
                panel.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                assertEquals(1, ((android.widget.TextView) panel.findViewById(FloatingWindowIds.screenshot_label)).getLineCount());
                assertEquals(1, ((android.widget.TextView) panel.findViewById(FloatingWindowIds.time_stamp_label)).getLineCount());
                // The tap closes the panel after a short delay and also toggles the stored
                // timestamp flag.
                panel.findViewById(FloatingWindowIds.time_stamp_row).performClick();
                return;
            }
        }
        // Reached only when no added window holds the timestamp row, that is, when the receiver
        // opened no panel.
        throw new AssertionError("no tools panel");
    }

    /** The notification's Tools button opens the panel; its timestamp row turns the overlay on, or off again, and closes it. */
    @Test
    public void toolsPanelTogglesTimestamp() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The flag starts off, so the first tap must turn it on.
        LanguageUtils.putBoolean("openTimeMark", false);
        new SelfReceiver().onReceive(app, new Intent("ActionGoTools"));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View panel = null;
        // If several windows hold the row, the last one in the list is kept.
        for (View v : wm.getViews()) {
            if (v.findViewById(FloatingWindowIds.time_stamp_row) != null) {
                panel = v;
            }
        }
        assertNotNull(panel);
        panel.findViewById(FloatingWindowIds.time_stamp_row).performClick();
        assertTrue(LanguageUtils.getBoolean("openTimeMark", false));
        // getNextStartedService takes the oldest started-service intent not yet read, which here
        // is the one sent by the tap.
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), show.getComponent().getClassName());
        assertEquals("ACTION_SHOW_FLOAT_TIME_MARK", show.getAction());
        // The panel removes itself on a delayed post; advancing the main looper's fake clock by
        // 200 ms runs that post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(wm.getViews().contains(panel));

        // The first panel is gone, so a fresh one is opened; openPanel finds it by its brush row
        // instead.
        panel = openPanel(app);
        panel.findViewById(FloatingWindowIds.time_stamp_row).performClick();
        // The default here is true, so the check passes only if false was actually stored, not if
        // the key is missing.
        assertFalse(LanguageUtils.getBoolean("openTimeMark", true));
        assertEquals("ACTION_CLOSE_FLOAT_TIME_MARK", shadowOf(app).getNextStartedService().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(wm.getViews().contains(panel));
    }

    /** The settings tab on screen shows the timestamp switched on from the tools panel. */
    @Test
    public void settingsSwitchFollowsPanelTimestamp() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        // With ShadowStatFs's 4096-byte blocks, 4×1024×1024 blocks make 16 GiB in total, and
        // 1024×1024 free blocks make 4 GiB; the main screen reads these storage figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        ShadowSettings.setCanDrawOverlays(true);
        // Without media access, the main screen would show its permission guide instead of the
        // tabs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        LanguageUtils.putBoolean("openTimeMark", false);
        // setup() takes the activity through create, start, resume and visible, so the settings
        // switch is already bound.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat settingsSwitch = activity.findViewById(ResourceIds.switch_time_mark);
        // The switch is read before the panel is used, so the later check shows a change in the
        // live view, not a value read at creation.
        assertFalse(settingsSwitch.isChecked());
        new SelfReceiver().onReceive(app, new Intent("ActionGoTools"));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(FloatingWindowIds.time_stamp_row) != null) {
                // Every window that holds the row is tapped.
                v.findViewById(FloatingWindowIds.time_stamp_row).performClick();
            }
        }
        // The activity is not recreated, so the switch must have followed the flag change while it
        // stayed on screen.
        assertTrue(settingsSwitch.isChecked());
        // Runs the panel's delayed close, so no panel window remains for later tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Opens a new panel and returns the first window that holds the brush row, or null when none
     * does.
     */
    private static View openPanel(Application app) {
        new SelfReceiver().onReceive(app, new Intent("ActionGoTools"));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(FloatingWindowIds.brush_row) != null) {
                return v;
            }
        }
        return null;
    }
}
