/*
 * Robolectric tests that drive the app's start-up path on a 360 × 640 dp screen. The first test
 * follows the launch intent from activity to activity. Each activity is built with the intent the
 * previous one recorded, and the last screen's texts are printed and its drawing is written as a
 * PNG before its class is checked. The second test sets the overlay permission, the runtime
 * permissions and a saved flag, then expects a service start instead of any activity. The third
 * checks the Application's start-up wiring and that the lifecycle callback finishes a prompt once
 * it stops.
 */
package com.torsavia.aorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavia.adcool.AdCool;
import com.torsavia.aorecorder.home.record.prompt.AudioOccupiedActivity;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.home.splash.SplashActivity;
import com.torsavia.aorecorder.home.splash.guide.FloatViewGuideActivity;
import com.torsavia.aorecorder.home.splash.pre.SplashBeforeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.LanguageUtils;

/**
 * The app's start from its launcher, as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

    /** First start (no overlay permission, no saved entry): the launcher goes through SplashActivity to the first screen. */
    @Test
    public void launcherShowsFirstScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this check fails if the
        // launcher activity changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashBeforeActivity.class.getName(), launch.getComponent().getClassName());

        Activity splashBefore = Robolectric.buildActivity(SplashBeforeActivity.class, launch).setup().get();
        // setup() runs create through resume, and the shadow records the next startActivity call,
        // which is then replayed below as a new activity.
        Intent toSplash = shadowOf(splashBefore).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent toFirst = shadowOf(splash).getNextStartedActivity();
        // The first screen's class is loaded from the recorded intent rather than assumed, so the
        // print-out and the screenshot below are still made when the assertion at the end fails.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> firstClass = (Class<? extends Activity>) Class.forName(toFirst.getComponent().getClassName());
        // visible() attaches the window so the decor view gets a measured size; without it the
        // width and height passed to createBitmap would be zero and the call would throw.
        Activity first = Robolectric.buildActivity(firstClass, toFirst).setup().visible().get();

        View root = first.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("First screen: " + firstClass.getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(FloatViewGuideActivity.class, firstClass);
    }

    /** With the overlay permission, the recording permissions and a saved entry, only the bubble starts. */
    @Test
    public void returningUserGetsOnlyTheBubble() {
        Application app = RuntimeEnvironment.getApplication();
        // All three conditions are set before SplashBeforeActivity is built, because it picks its
        // route during setup.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.RECORD_AUDIO);
        LanguageUtils.putBoolean("HaveEntryApp", true);

        Activity splashBefore = Robolectric.buildActivity(SplashBeforeActivity.class).setup().get();

        // No activity is started at all; the bubble service is the only thing launched.
        assertNull(shadowOf(splashBefore).getNextStartedActivity());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), service.getComponent().getClassName());
        assertEquals("ACTION_NORMAL_WITH_OPTION_OPEN", service.getAction());
    }

    /** The Application runs InitManager's start-up: the ads are set up, and AppLifecycleCallback closes the microphone-busy prompt when the app leaves the foreground. */
    @Test
    public void applicationRunsTheStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RecorderApp);
        // The same instance means the Application handed itself to AdCool during its own start-up.
        assertSame(app, AdCool.getContext());

        ActivityController<AudioOccupiedActivity> prompt = Robolectric.buildActivity(AudioOccupiedActivity.class).setup();
        assertFalse(prompt.get().isFinishing());
        // Stopping the only started activity takes the app out of the foreground, and only after
        // this does the prompt count as finishing.
        prompt.pause().stop();
        assertTrue(prompt.get().isFinishing());
    }

    /**
     * Walks the view tree depth first in child-index order and collects the non-empty text of
     * every TextView, including subclasses such as buttons. A view that is not VISIBLE is skipped
     * together with its whole subtree, so hidden text never appears.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
