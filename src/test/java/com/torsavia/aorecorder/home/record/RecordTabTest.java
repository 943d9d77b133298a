/*
 * Runs the main screen's record tab under Robolectric: each test launches MainActivity, taps
 * views, posts EventBus events or answers permission requests, then checks view state, saved
 * preferences, recorder singletons and the service and activity intents queued on the application.
 * openRecordTab prepares the clock, storage and media permissions before every test. launch, tap,
 * showTab and recorderState all end in settle, which has to follow any step whose effect lands on
 * the main looper or a background thread before assertions read it. Recorder and configuration
 * singletons keep their values from test to test, so several tests reset them first or on the way
 * out.
 */
package com.torsavia.aorecorder.home.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.HomeRecentMediaEvent;
import unnamed.RecordingStateEvent;
import com.torsavia.aorecorder.home.detail.gallery.GalleryActivity;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.internalapp.InternalAudioListActivity;
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity;
import com.torsavia.aorecorder.home.receiver.SelfReceiver;
import com.torsavia.aorecorder.home.record.regionrecord.RegionRecordSelectActivity;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.ResourceIds;
import unnamed.ScreenRecorder;
import unnamed.SensorTracker;
import unnamed.ViewIds;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {
    /** Each test starts its clock later than the last, so no tap falls in the previous test's double-tap window. */
    private static int runs;
    private Application app;
    private MainActivity activity;

    @Before
    public void openRecordTab() {
        // ++runs makes the advance 1 hour in the first test, 2 in the second, and so on.
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        // 4 GiB free of 16 GiB on the primary storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // Only media read permissions are granted here; RECORD_AUDIO stays ungranted unless a test
        // grants it, which the microphone request test depends on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private void launch() {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the tab's first load finish.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    /** Runs the main looper and lets the IO work of the presenter finish. */
    private void settle() {
        // Twenty rounds of 600 ms each advance the simulated clock by 12 s in all, while the 20 ms
        // real sleeps (400 ms in all) give background threads time to post results that the next
        // round runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final sleep let other threads post, without moving the
        // clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static final String ACTION = "com.torsavia.aorecorder.service.ScreenRecorderService.";

    /**
     * Drains the started-service queue and returns the action of the last intent in it, or null
     * when nothing was started since the previous drain; earlier intents of the same batch are
     * discarded.
     */
    private String lastServiceAction() {
        String action = null;
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            action = service.getAction();
        }
        return action;
    }

    /** The recorder's state, as the recorder keeps and posts it. */
    private void recorderState(boolean recording, boolean paused) {
        unnamed.AppConfig.getInstance().setRecordingState(new RecordingStateEvent(recording, paused));
        EventBus.getDefault().post(unnamed.AppConfig.getInstance().getRecordingState());
        settle();
    }

    private void showTab(int position) {
        // The bar's first child holds the tab buttons in order, and position indexes them.
        android.view.ViewGroup bar = activity.findViewById(unnamed.ResourceIds.bottomBar);
        ((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(position).performClick();
        settle();
    }

    private static void tapRow(Dialog dialog, int listId, int row) {
        // The list is measured with 0 specs, which are UNSPECIFIED, and laid out into 1000 by 2000
        // by hand so its rows exist as child views; row then indexes those bound children.
        RecyclerView list = dialog.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).performClick();
    }

    @Test
    public void showsStorageUseAndRecordableTime() {
        launch();
        String time = ((TextView) activity.findViewById(R.id.tv_available_record_time)).getText().toString();
        // Hours are optional, so both "Recordable time: 1:02:03" and "Recordable time: 02:03"
        // pass.
        assertTrue(time, time.matches("Recordable time: (\\d+:)?\\d\\d:\\d\\d"));
        // ShadowStatFs counts 4096-byte blocks: 4,194,304 blocks are 16 GiB and 1,048,576 free
        // blocks are 4 GiB, leaving 12.0G used.
        assertEquals("12.0G / 16.0G", ((TextView) activity.findViewById(R.id.tv_record_storage)).getText().toString());

        // At or below 85 MB free nothing can be recorded.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024, 1024);
        // Leaving the record tab for tab 0 and coming back to tab 1 is what makes it read the new
        // storage figures.
        showTab(0);
        showTab(1);
        assertEquals("Not enough storage space", ((TextView) activity.findViewById(R.id.tv_available_record_time)).getText().toString());
    }

    @Test
    public void recordAsksForTheMicThenFollowsTheRecorderStateAndStops() {
        launch();
        tap(R.id.view_record_btn);
        // With the microphone not yet granted, the record tap ends in a system permission request
        // whose first permission must be RECORD_AUDIO.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The shadow's grant is set before the result is delivered, so later permission checks
        // agree with the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(RecordAudioSource.FROM_MIC.getValue(), MMKVUtils.getInt("RecordAudioSource", -1));
        // the recording the tap starts takes the microphone too, not mute
        assertEquals(RecordAudioSource.FROM_MIC, RecordManager.getInstance().getAudioSource());

        // The recorder keeps its state in AppConfig and posts it; a running recording offers pause.
        recorderState(true, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_recording).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_record_normal).getVisibility());
        android.widget.ImageView pause = activity.findViewById(R.id.img_record_pause_btn);
        // The pause button's image is compared by the drawable resource it was created from.
        assertEquals(R.drawable.ic_record_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

        // The same button sends ACTION_PAUSE while the state is running and ACTION_RESUME while it
        // is paused, as the later taps show.
        tap(R.id.img_record_pause_btn);
        assertEquals(ACTION + "ACTION_PAUSE", lastServiceAction());
        recorderState(true, true);
        // resumed from the notification, the recording runs again: the button pauses it
        new SelfReceiver().onReceive(app, new Intent("ActionRecorderResume"));
        // Called only to drain the intents the receiver queued, so the next assertion sees only
        // the button's.
        lastServiceAction();
        recorderState(true, false);
        tap(R.id.img_record_pause_btn);
        assertEquals(ACTION + "ACTION_PAUSE", lastServiceAction());
        recorderState(true, true);
        tap(R.id.img_record_pause_btn);
        assertEquals(ACTION + "ACTION_RESUME", lastServiceAction());
        // The stopped state is stored without being posted; only the stop tap runs between here
        // and the layout checks.
        unnamed.AppConfig.getInstance().setRecordingState(new RecordingStateEvent(false, false));
        tap(R.id.rl_stop_record);
        assertEquals(ACTION + "ACTION_STOP", lastServiceAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_record_normal).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_recording).getVisibility());
    }

    /** A microphone refused on the record tab is remembered for the permission screen: the audio switch's request then offers the settings dialog instead of asking the system again. */
    @Test
    public void aMicRefusedHereSendsTheAudioSwitchToTheSettingsDialog() {
        launch();
        tap(R.id.view_record_btn);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denial is delivered without changing the shadow's grants, so the microphone stays
        // ungranted for the permission screen built below.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();

        Intent audio = new Intent(app, RequestPermissionActivity.class).putExtra("StartRequestPermissionActivityType", 5);
        RequestPermissionActivity permission = Robolectric.buildActivity(RequestPermissionActivity.class, audio).setup().get();
        // Null means the permission screen made no system request of its own when it started.
        assertNull(shadowOf(permission).getLastRequestedPermission());
    }

    @Test
    public void toolsDialogClosesAndTurnsTheScreenshotButtonOn() {
        launch();
        tap(R.id.rl_tools);
        // The dialog is fetched again after the second tap, so the checks apply to whatever dialog
        // that tap showed.
        Dialog tools = ShadowDialog.getLatestDialog();
        tools.findViewById(R.id.G).performClick();
        assertFalse(tools.isShowing());
        tap(R.id.rl_tools);
        tools = ShadowDialog.getLatestDialog();
        assertTrue(tools.isShowing());
        tools.findViewById(R.id.L4).performClick();
        settle();
        assertFalse(tools.isShowing());
        // False as the default means a missing key fails as well as a false one.
        assertTrue(SPUtils.getDefaultBoolean("OpenScreenShotView", false));
    }

    /** The tools dialog's floating ball, with the bubble up: tapped, the bubble goes; tapped again, it comes back. */
    @Test
    public void toolsDialogTurnsTheBubbleOffAndOnAgain() {
        // Overlays are allowed so the floating service can add windows; the finally block turns
        // this back off for later tests.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Clears singleton state an earlier test may have left, so the bubble starts with no
        // controller and not from a notification.
        unnamed.AppConfig.getInstance().setFloatController(null);
        unnamed.AppConfig.getInstance().setFromNotification(false);
        launch();
        // One service instance is created and fed every FloatingService intent by hand, since
        // Robolectric records started services without running them.
        org.robolectric.android.controller.ServiceController<com.torsavia.aorecorder.home.service.FloatingService> service = Robolectric.buildService(
                com.torsavia.aorecorder.home.service.FloatingService.class).create();
        try {
            // Each round expects the bubble shown, hidden, then shown, and ends by toggling it
            // from the tools dialog for the next round; the toggle after the last round is not
            // checked.
            for (boolean shown : new boolean[]{true, false, true}) {
                for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
                    if (sent.getComponent().getClassName().equals(com.torsavia.aorecorder.home.service.FloatingService.class.getName())) {
                        service.withIntent(sent).startCommand(0, 1);
                    }
                }
                settle();
                // The bubble counts as shown when any window root held by the window manager
                // shadow is shown and contains the iv_logo view.
                org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
                assertEquals(shown, windows.getViews().stream().anyMatch(root -> root.isShown() && root.findViewById(unnamed.FloatingWindowIds.iv_logo) != null));
                tap(R.id.rl_tools);
                ShadowDialog.getLatestDialog().findViewById(R.id.F4).performClick();
            }
        } finally {
            // Destroying the service in finally keeps its windows from reaching other tests even
            // when an assertion fails.
            service.destroy();
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        }
    }

    /** The tab's four tool buttons each carry their word and an icon of their own colour. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void toolButtonsShowTheirWordAndTheirOwnColour() {
        launch();
        // The native graphics mode draws icons into real bitmaps; the set keeps one entry per
        // distinct colour, so a size of 4 means no two icons share the pixel sampled at (10, 10).
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        int[][] tools = {{R.id.camera_ll, R.id.camera_iv}, {R.id.shot_ll, R.id.shot_iv}, {R.id.brush_ll, R.id.brush_iv}, {R.id.float_ll, R.id.float_iv}};
        for (int[] tool : tools) {
            android.view.ViewGroup button = activity.findViewById(tool[0]);
            // Child index 2 of each button is taken as its label.
            assertFalse(((TextView) button.getChildAt(2)).getText().toString().isEmpty());
            android.widget.ImageView icon = activity.findViewById(tool[1]);
            colours.add(((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10));
        }
        assertEquals(4, colours.size());
    }

    @Test
    public void audioSourceDialogAndSwitchReachTheRecorderAndLinkToTheAppList() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone source is saved before launch so the tab opens with it.
        MMKVUtils.putInt("RecordAudioSource", RecordAudioSource.FROM_MIC.getValue());
        // an earlier recording of this session read the microphone source
        assertEquals(RecordAudioSource.FROM_MIC, ScreenRecorder.getInstance().getInputSource());
        launch();
        tap(R.id.rl_internal_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 2 is clicked to select it before the view with id M inside that same row is clicked,
        // which must start InternalAudioListActivity.
        tapRow(dialog, com.torsavia.aorecorder.recorder.R.id.C, 2);
        RecyclerView list = dialog.findViewById(com.torsavia.aorecorder.recorder.R.id.C);
        list.getChildAt(2).findViewById(com.torsavia.aorecorder.recorder.R.id.M).performClick();
        assertEquals(InternalAudioListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(com.torsavia.aorecorder.recorder.R.id.a).performClick();
        settle();
        // The choice is checked in four places in turn: the saved preference, RecordManager, the
        // tab's label and ScreenRecorder.
        assertEquals(RecordAudioSource.FROM_INTERNAL.getValue(), MMKVUtils.getInt("RecordAudioSource", -1));
        assertEquals(RecordAudioSource.FROM_INTERNAL, RecordManager.getInstance().getAudioSource());
        assertEquals("Internal audio", ((TextView) activity.findViewById(R.id.tv_internal_value)).getText().toString());
        assertEquals(RecordAudioSource.FROM_INTERNAL, ScreenRecorder.getInstance().getInputSource());
        // the switch turns the sound off, then on again with the microphone
        tap(R.id.switch_seek);
        assertEquals(RecordAudioSource.FROM_MUTE, ScreenRecorder.getInstance().getInputSource());
        tap(R.id.switch_seek);
        assertEquals(RecordAudioSource.FROM_MIC, ScreenRecorder.getInstance().getInputSource());
    }

    @Test
    public void orientationDialogSavesPortraitAndRegionOrFullScreenDecideWhatRecordOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The movies directory gets 262,144 blocks of 4096 bytes, 1 GiB, all free, so there is
        // room to record.
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        // Clears any area an earlier test kept, so the region steps below start from none.
        SensorTracker.getInstance().setRegion(null);
        launch();
        tap(R.id.layout_orientation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(dialog, com.torsavia.aorecorder.recorder.R.id.C, 2);
        dialog.findViewById(com.torsavia.aorecorder.recorder.R.id.m).performClick();
        settle();
        // Row 2 is stored as the number 2 both in preferences and in AppConfig, and the tab shows
        // it as "Portrait".
        assertEquals(2, SPUtils.getDefaultInt("Orientation", -1));
        assertEquals(2, AppConfig.getInstance().getOrientation());
        assertEquals("Portrait", ((TextView) activity.findViewById(R.id.tv_orientation_text)).getText().toString());

        tap(R.id.layout_orientation);
        ShadowDialog.getLatestDialog().findViewById(com.torsavia.aorecorder.recorder.R.id.I).performClick();
        settle();
        // After this click the record type reads 100 and the label "Region", and the tab has
        // started the area screen that area() picks up next.
        assertEquals(100, RecordManager.getInstance().getRecordType());
        assertEquals("Region", ((TextView) activity.findViewById(R.id.tv_record_type)).getText().toString());

        // the area screen closed with X before an area is chosen leaves region mode
        area().findViewById(ResourceIds.img_close).performClick();
        // With the area screen closed and no area confirmed, the record tap opens
        // StartRecordActivity instead of the area screen.
        tap(R.id.view_record_btn);
        assertEquals(StartRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // an area is chosen and kept for later; then Full screen is chosen
        tap(R.id.layout_orientation);
        ShadowDialog.getLatestDialog().findViewById(com.torsavia.aorecorder.recorder.R.id.I).performClick();
        settle();
        // The default area is confirmed, then the dialog shown after confirming is left through
        // its option button.
        area().findViewById(ResourceIds.img_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.optionButton).performClick();
        tap(R.id.layout_orientation);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(com.torsavia.aorecorder.recorder.R.id.H).performClick();
        mode.findViewById(com.torsavia.aorecorder.recorder.R.id.m).performClick();
        settle();
        assertEquals("Full screen", ((TextView) activity.findViewById(R.id.tv_record_type)).getText().toString());
        tap(R.id.view_record_btn);
        assertEquals(StartRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, ScreenRecorder.getInstance().getBufferSize());
        SensorTracker.getInstance().setRegion(null);
        // the area's confirm is a tap guarded against repeats, on this class's later clock: the next test class taps anew
        ReflectionHelpers.setStaticField(unnamed.ClickUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    /** The area screen that the record tab opened. */
    private RegionRecordSelectActivity area() {
        // The area screen is built from the very intent the tab started, so it sees whatever
        // extras the tab passed.
        Intent area = shadowOf(app).getNextStartedActivity();
        assertEquals(RegionRecordSelectActivity.class.getName(), area.getComponent().getClassName());
        return Robolectric.buildActivity(RegionRecordSelectActivity.class, area).setup().get();
    }

    @Test
    public void recentScreenshotTileOpensTheGallery() {
        launch();
        View tile = activity.findViewById(R.id.fl_recent_view);
        // With no recent media the tile starts hidden.
        assertEquals(View.GONE, tile.getVisibility());
        EventBus.getDefault().post(new HomeRecentMediaEvent(2, "/sdcard/Pictures/shot.jpg", 1000L, "shot.jpg", false));
        settle();
        assertEquals(View.VISIBLE, tile.getVisibility());
        // An older item does not replace the newer one; the clear event hides the tile.
        EventBus.getDefault().post(new HomeRecentMediaEvent(1, "/sdcard/Movies/old.mp4", 500L, "old.mp4", false));
        EventBus.getDefault().post(new HomeRecentMediaEvent(-1, "", -1, "", true));
        settle();
        assertEquals(View.GONE, tile.getVisibility());
        // Newer then older again leaves the screenshot as the recent item, which the gallery extra
        // below confirms.
        EventBus.getDefault().post(new HomeRecentMediaEvent(2, "/sdcard/Pictures/shot.jpg", 1000L, "shot.jpg", false));
        EventBus.getDefault().post(new HomeRecentMediaEvent(1, "/sdcard/Movies/old.mp4", 500L, "old.mp4", false));
        settle();

        tap(R.id.fl_recent_view);
        // Tapping hides the tile and opens the gallery with a one-item list holding the screenshot
        // path.
        assertEquals(View.GONE, tile.getVisibility());
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(List.of("/sdcard/Pictures/shot.jpg"), gallery.getStringArrayListExtra("svklzvb3"));
    }
}
