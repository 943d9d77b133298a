/*
 * Tracks app-wide activity lifecycle events to switch global recording flags when the user leaves
 * or returns to certain screens. A counter of started activities goes up in onActivityStarted and
 * down in onActivityStopped. When it falls to zero, no activity of the app is visible, and only
 * then does the type of the stopped activity decide what is updated. Full-screen and gallery
 * screens turn the vibrate-on-stop flag off while resumed and back on when they stop or are
 * destroyed, and the floating view is refreshed through FloatingService.
 */
package com.torsavia.aorecorder.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.home.detail.FullScreenActivity;
import com.torsavia.aorecorder.home.detail.gallery.GalleryActivity;
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity;
import com.torsavia.aorecorder.home.record.prompt.AudioOccupiedActivity;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.home.result.RecordResultDialogActivity;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private boolean serviceStoppedOnDestroy;
    private List<WeakReference<Activity>> activityRefs = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop; it goes from 1 to 0 exactly when the last
     * visible activity stops, e.g. two started and then both stopped.
     */
    private int startedActivityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(activity instanceof FullScreenActivity || activity instanceof GalleryActivity) {
            AppConfig.getInstance().setVibrateOnStop(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement so the check sees the new count; the work below runs only on the
        // transition to zero.
        if(--startedActivityCount == 0) {
            if (activity instanceof FullScreenActivity || activity instanceof GalleryActivity) {
                AppConfig.getInstance().setVibrateOnStop(true);
                FloatingService.updateFloatingView();
            } else if(activity instanceof RecordResultDialogActivity){
                RecordManager.getInstance().setAudioOnly(true);
            }
            // The permission-request and audio-occupied screens are finished whenever the app
            // leaves the foreground, whichever activity stopped last.
            List list = new ArrayList();
            list.add(RequestPermissionActivity.class);
            list.add(AudioOccupiedActivity.class);
            ActivityManager.getInstance().finishActivities(list);
            if (activity instanceof StartRecordActivity && !AppConfig.getInstance().isMicrophoneOn()) {
                FloatingService.updateFloatingView();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Restores the flag on destruction too, so it comes back on even when another activity of
        // the app stays visible and the zero-count branch in onActivityStopped never runs.
        if(activity != null && (activity instanceof FullScreenActivity || activity instanceof GalleryActivity)) {
            AppConfig.getInstance().setVibrateOnStop(true);
        }
        if(activity != null && (activity instanceof FullScreenActivity || activity instanceof GalleryActivity) && !serviceStoppedOnDestroy) {
            FloatingService.updateFloatingView();
            serviceStoppedOnDestroy = true;
        }
        serviceStoppedOnDestroy = false;
    }

}
