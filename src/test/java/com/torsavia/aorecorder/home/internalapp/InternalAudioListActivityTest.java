/*
 * Fakes installed packages in Robolectric's package manager, opens the internal-audio app list
 * through its ARouter route and checks which apps it shows and in what order. The install helper
 * adds a package with a label and target SDK and, when asked, a launcher entry that launcher
 * queries can find. The test waits for the activity's scan thread and then moves the lifecycle on.
 * It pumps the main looper until the loading view leaves, then lays the list out and reads its row
 * titles.
 */
package com.torsavia.aorecorder.home.internalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.LanguageUtils;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class InternalAudioListActivityTest {

    /**
     * Adds a package with a label and target SDK. Without launchable, it gets no launcher entry,
     * so it exists as a package but no launcher query returns it.
     */
    private static void install(ShadowPackageManager pm, String pkg, String label, int targetSdk, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.targetSdkVersion = targetSdk;
        pm.installPackage(info);
        if (launchable) {
            // The ResolveInfo is registered for a MAIN/LAUNCHER intent limited to this package.
            // Its activityInfo carries the same ApplicationInfo, so the label and target SDK come
            // back with a query result.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
            ri.activityInfo = new android.content.pm.ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = info.applicationInfo;
            pm.addResolveInfoForIntent(launch, ri);
        }
    }

    /** Opened by its route, the screen lists launchable apps that allow capture, sorted by name. */
    @Test
    public void listsAppsWhoseSoundCanBeRecorded() throws InterruptedException {
        Common.init(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each package exercises one rule: Old Game targets 28, Hidden Service has no launcher,
        // and YouTube is launchable and targets 33 but is still absent from the expected list.
        // Only Alpha Music and zeta Player remain, beside this app itself.
        install(pm, "com.example.zeta", "zeta Player", 30, true);
        install(pm, "com.example.alpha", "Alpha Music", 33, true);
        install(pm, "com.example.old", "Old Game", 28, true);
        install(pm, "com.example.hidden", "Hidden Service", 33, false);
        install(pm, "com.google.android.youtube", "YouTube", 33, true);

        // Navigating by the route records a started intent in the shadow application. That intent
        // is replayed to build the activity, so whatever the route puts in it reaches the screen.
        ARouter.getInstance().build("/home/internalapplist").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InternalAudioListActivity> controller = Robolectric.buildActivity(InternalAudioListActivity.class, started).create();
        InternalAudioListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(ResourceIds.rv_apps);
        // Once the scan's thread has ended, the list still has no rows until the main thread takes them.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Picks threads whose class is nested in the activity, such as an inner or anonymous
            // Thread subclass started by the scan, and waits for each to end.
            if (thread.getClass().getEnclosingClass() == InternalAudioListActivity.class) {
                thread.join();
            }
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // Only now do start, resume and visible run, letting the main thread take the scanned
        // rows.
        controller.start().postCreate(null).resume().visible();
        // The list is filled off the main thread; the loading view goes once it is shown.
        View loading = activity.findViewById(ResourceIds.pb_internal_audio_load_loading);
        // Polls for at most 500 rounds of 20 ms, about ten seconds, idling the main looper each
        // round so that work posted from the scan runs.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The RecyclerView gets no layout pass by itself here. An unspecified measure and a 1000
        // by 3000 layout make it create child views for the rows, so their titles can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            names.add(((TextView) list.getChildAt(c).findViewById(R.id.audio_title)).getText().toString());
        }
        // This app itself has a launcher and targets Q or later, so it is listed too.
        assertEquals(List.of("Alpha Music", RuntimeEnvironment.getApplication().getString(R.string.app_name), "zeta Player"), names);
        // Opening the list leaves this flag set in preferences.
        assertTrue(LanguageUtils.getBoolean("HaveClickInternalAudioApp", false));

        // The back icon finishes the screen.
        activity.findViewById(ResourceIds.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
