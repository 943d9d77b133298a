/*
 * Drives MainActivity through its tab bar, media-permission guide, intent extras and first-launch
 * bookkeeping. Before each test, appStart sets up storage stats, Common and ARouter, and resets
 * the saved rating flag. The launch helper builds the activity through setup() and drains the main
 * looper. tapTab and titleShown reach tabs as the children of the bottom bar's first child, by
 * position: 0, 1 and 2. The tests read and write the default SharedPreferences through SPUtils,
 * and Robolectric records the activities and services started, which the tests then inspect.
 */
package com.torsavia.aorecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.guide.MainGuideActivity;
import com.torsavia.aorecorder.common.widget.MyViewPager;
import com.torsavia.aorecorder.home.record.HomeRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.ResourceIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    private Application app;

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        // Gives external storage nonzero stats, with 1,048,576 free blocks out of 4,194,304, so
        // the launch path has storage figures to read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        Common.init(app);
        ARouter.init(app);
        // a rating left by another test class would stop the rate counter this class checks
        SPUtils.putDefaultBoolean("hasRated", false);
    }

    private MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idling afterwards
        // runs the work that those steps post.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void tapTab(MainActivity activity, int position) {
        // Tabs are the children of the bottom bar's first child, in position order; titleShown
        // depends on the same layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.bottomBar)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean titleShown(MainActivity activity, int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.bottomBar)).getChildAt(0);
        return tabs.getChildAt(position).findViewById(ViewIds.tabTitle).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recordTabOpensFirstAndBottomBarSwitchesTabs() {
        shadowOf(app).grantPermissions(MEDIA);
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // Without the overlay permission the floating service runs only for its notification.
        boolean notification = false;
        // Drains every service the launch started, stopping when the queue returns null; the order
        // does not matter, only that one of them carries the notification-only action.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            notification |= "ACTION_ONLY_KEEP_NOTIFICATION_SHOW".equals(service.getAction());
        }
        assertTrue(notification);
        MyViewPager pager = activity.findViewById(ResourceIds.viewPager);
        // With no tab extra, the pager opens on position 1, the record tab.
        assertEquals(1, pager.getCurrentItem());
        // Besides the pager position, the record fragment itself must have reached the resumed
        // state.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeRecordFragment && f.isResumed()));

        // Only the selected tab shows its title.
        assertTrue(titleShown(activity, 1) && !titleShown(activity, 0));
        // Each tap moves the pager and the title, so the title checks confirm which tab is
        // selected.
        tapTab(activity, 0);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(titleShown(activity, 0) && !titleShown(activity, 1));
        tapTab(activity, 2);
        assertEquals(2, pager.getCurrentItem());
        tapTab(activity, 1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void withoutMediaAccessTheGuideAsksAndGrantShowsTheTabs() {
        // No media permission is granted here, so the permission guide replaces the pager.
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        View guide = activity.findViewById(ResourceIds.permissionLayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.viewPager).getVisibility());
        TextView button = activity.findViewById(ResourceIds.permissionButton);
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 102 is the request code the activity uses for media access; the results below are fed
        // back with the same code.
        assertEquals(102, request.requestCode);

        // Denied for good: the button turns into the way to the app's settings.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After a permanent denial the button text changes, and the next click opens the app's
        // details settings.
        assertEquals(activity.getString(unnamed.StringRes.permissionButtonText), button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The permission is granted before the result is delivered, so that a permission check
        // made while handling it would also pass.
        shadowOf(app).grantPermissions(MEDIA);
        activity.onRequestPermissionsResult(102, MEDIA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.viewPager).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.bottomBar).getVisibility());
    }

    @Test
    public void extrasChooseTheTabAndExitCloses() {
        shadowOf(app).grantPermissions(MEDIA);
        // The "defaultSelectTabPositionFlag" extra chooses the opening tab, here position 2
        // instead of the default 1.
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("defaultSelectTabPositionFlag", 2));
        MyViewPager pager = activity.findViewById(ResourceIds.viewPager);
        assertEquals(2, pager.getCurrentItem());

        // A new intent switches the tab of the running activity; the idle lets any posted switch
        // run before the check.
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("defaultSelectTabPositionFlag", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        // An "exit" extra of true finishes the activity.
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("exit", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackFromTheMainGuideAsksForMediaAccess() {
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // Launching without media access does not request it by itself.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("FromPage", "MainGuidePage"));
        // A new intent with FromPage "MainGuidePage" triggers the media request under code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void firstUseOpensTheMainGuideAndAnOldLaunchResetsTheRateCount() {
        shadowOf(app).grantPermissions(MEDIA);
        // The last launch time is set 172,800,000 ms (two days) in the past, with a saved rate
        // count of 5.
        SPUtils.putDefaultLong("preLaunchTime", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        SPUtils.putDefaultInt("saveSucsCountForRate", 5);
        launch(new Intent(app, MainActivity.class));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(MainGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The first launch marks the app as entered, resets the rate count from 5 to 0 and stamps
        // preLaunchTime to the current time.
        assertTrue(SPUtils.getDefaultBoolean("HaveEntryApp", false));
        assertEquals(0, SPUtils.getDefaultInt("saveSucsCountForRate", -1));
        assertTrue(System.currentTimeMillis() - SPUtils.getDefaultLong("preLaunchTime", 0) < 60_000);

        // After a first saved recording the guide is not shown again.
        SPUtils.putDefaultInt("saveSucsCount", 1);
        // The second launch finds preLaunchTime only moments old, so the count stays at 5; with
        // saveSucsCount at 1 the main guide is not started.
        SPUtils.putDefaultInt("saveSucsCountForRate", 5);
        launch(new Intent(app, MainActivity.class));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(5, SPUtils.getDefaultInt("saveSucsCountForRate", -1));
    }

    @Test
    public void recordTabIntentShowsTheEditGuideOnceAndBackClosesIt() {
        shadowOf(app).grantPermissions(MEDIA);
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // Selecting the record tab by intent shows the edit guide as the guide container's first
        // child.
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("defaultSelectTabPositionFlag", 1));
        shadowOf(Looper.getMainLooper()).idle();
        View guide = ((ViewGroup) activity.findViewById(ResourceIds.guideContainer)).getChildAt(0);
        assertEquals(activity.getString(unnamed.StringRes.editGuideHint), ((TextView) guide).getText().toString());

        // The first back press removes the guide instead of finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(ResourceIds.guideContainer)).getChildCount());
        assertFalse(activity.isFinishing());

        // Shown once only; back now leaves the screen.
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("defaultSelectTabPositionFlag", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(ResourceIds.guideContainer)).getChildCount());
        // With no guide left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
