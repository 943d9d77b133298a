/*
 * Exercises the overlay permission onboarding screen. The first test builds it and checks which
 * permission rows are visible under different device states, then checks that the check box stores
 * its flag. The next two follow the allow button into the settings request, then either the
 * delayed help screen or a granted return that stores a flag and closes the guide. Each test
 * starts from a cleared preference store.
 */
package com.torsavia.aorecorder.home.splash.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.guide.permission.FloatPermissionGuideAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import unnamed.LanguageUtils;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class FloatViewGuideActivityTest {

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // SPUtils keeps its preference objects across tests: start from an empty store.
        SPUtils.getPrefs("ao_recorder_def").edit().clear().commit();
        ARouter.init(app);
    }

    /** Each missing right shows its row (battery only on Xiaomi); the check box stores "don't show again". */
    @Test
    public void missingRowsShownAndDoNotShowAgainSaved() {
        // In the first build the overlay is missing, notifications are left at their default and
        // the manufacturer is not Xiaomi. So only the overlay row shows, and the guide stays open.
        ShadowSettings.setCanDrawOverlays(false);
        FloatViewGuideActivity activity = Robolectric.buildActivity(FloatViewGuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.float_permission_row).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.notify_row).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.battery_row).getVisibility());
        assertFalse(activity.isFinishing());

        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // A fresh build is needed because the rows are checked on a new activity after the device
        // state changes.
        activity = Robolectric.buildActivity(FloatViewGuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.notify_row).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.battery_row).getVisibility());

        activity.findViewById(ResourceIds.not_show_again).performClick();
        // The default of false means true can only come from the tap having written the flag.
        assertTrue(LanguageUtils.getBoolean("DoNotShowFloatViewGuide", false));
    }

    /** Allow opens the overlay settings for a result, then the overlay help screen half a second later. */
    @Test
    public void allowOpensOverlaySettingsThenHelp() {
        ShadowSettings.setCanDrawOverlays(false);
        FloatViewGuideActivity activity = Robolectric.buildActivity(FloatViewGuideActivity.class).setup().get();

        // float_tip is the control that starts the overlay settings request.
        activity.findViewById(ResourceIds.float_tip).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The result comes back under this request code.
        assertEquals(5, settings.requestCode);

        // Advancing the main looper's clock by 500 ms runs the delayed start of the help screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents with no component, such as the settings action intent. If no match
        // is left, the null intent makes the loop throw.
        while (help.getComponent() == null) {
            help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(FloatPermissionGuideAct.class.getName(), help.getComponent().getClassName());
    }

    /** Coming back from the settings with the right granted, the guide records it and leaves. */
    @Test
    public void grantedOnReturnLeavesForMain() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<FloatViewGuideActivity> controller = Robolectric.buildActivity(FloatViewGuideActivity.class).setup();
        FloatViewGuideActivity activity = controller.get();
        activity.findViewById(ResourceIds.float_tip).performClick();
        // The permission is flipped before the result is delivered, so the check made on return
        // sees it granted.
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is 0 with no data, yet the guide still finishes. So the outcome follows
        // the permission state, not the result code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);

        assertTrue(activity.isFinishing());
        assertTrue(LanguageUtils.getBoolean("NeedShowMainGuide", false));
    }
}
