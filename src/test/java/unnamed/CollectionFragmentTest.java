/*
 * Drives the main screen's Collection tab end to end under Robolectric. Each test writes small
 * fake recordings or screenshots into the app's folders, registers fake media metadata for them,
 * opens the list it needs and checks the rows, menus, dialogs and intents that taps produce.
 * appStart prepares the libraries and permissions before any activity is built. openList then
 * builds MainActivity and stores its controller, the activity and the CollectionFragment in fields
 * that later steps read. Loading, reloads and deletes land later on the main looper, so most
 * checks follow a bounded loop of short sleeps and looper idles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.MainActivity;

import org.junit.Before;
import com.torsavia.aorecorder.home.delete.DeleteActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    /**
     * The Robolectric application, reused for permission grants, for reading the intents that taps
     * start, and for the window service that holds popup menus.
     */
    private Application app;

    /**
     * Runs before every test, so each test starts with these libraries set up before openList
     * builds any activity.
     */
    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        // MMKV keeps its store in an "mmkv" folder under the app's files directory.
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        // The record tab beside this one reads the storage size.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // Image and video read access is granted for every test so the lists can read media; audio
        // stays ungranted except in the edit test, which grants it itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // an event queued for the main thread as an earlier test ended went with that test's looper,
        // and EventBus would wait for it before sending the list's reload
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
    }

    /**
     * Set by openList and replaced on each call, so a second call in one test points these fields
     * at a new MainActivity while the old one keeps running.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> main;
    private MainActivity activity;
    /**
     * The CollectionFragment found in the latest built activity; tests read its select mode and
     * its root view for the toolbar buttons.
     */
    private CollectionFragment collection;

    /**
     * Builds a fresh MainActivity, moves the Collection pager to page 1 for screenshots or page 0
     * for anything else, and takes rv_video_list from the child fragment of the asked type. It
     * polls until the adapter has rows, then lays the list out at 1080x1920 so getChildAt returns
     * bound rows; without the layout the RecyclerView has no children.
     */
    private RecyclerView openList(Class<? extends Fragment> tab) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectionFragment) {
                collection = (CollectionFragment) f;
                ((androidx.viewpager.widget.ViewPager) f.requireView().findViewById(R.id.vp_collection)).setCurrentItem(tab == ScreenshotListFragment.class ? 1 : 0);
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(child)) {
                        list = child.requireView().findViewById(R.id.rv_video_list);
                    }
                }
            }
        }
        // Stops when rows appear or after 200 rounds of 20 ms; a list meant to stay empty, as in
        // the first screenshot check, waits all 200 rounds, about four seconds plus idles.
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Creates the folder when it is missing and writes 2048 zero bytes, which the rows show as
     * 2.0KB (2048 / 1024). The shadow metadata is keyed by this path only: 65000 ms reads as 01:05
     * and 1080 by 1920 as the resolution. A file renamed later has no shadow entry under its new
     * path.
     */
    private File record(String folder, String name) throws Exception {
        File dir = new File(folder);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        return file;
    }

    /** Browse recordings: a recording in the record folder is listed with its size, resolution and length. */
    @Test
    public void recordingsAreListedWithSizeResolutionAndLength() throws Exception {
        // The first screen capture folder is where the video list looks for recordings in every
        // test here.
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");

        RecyclerView list = openList(CollectionVideoFragment.class);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The list shows the name without its "AXRecorder_" prefix and extension.
        assertEquals("1", ((TextView) row.findViewById(ResourceIds.gridFileName)).getText().toString());
        assertEquals("2.0KB", ((TextView) row.findViewById(ResourceIds.gridSize)).getText().toString());
        // Width x height, then the 65000 ms length as minutes:seconds, 01:05.
        assertEquals("1080x1920 | 01:05", ((TextView) row.findViewById(ResourceIds.subtitle)).getText().toString());
    }

    /** A recording saved while the app was in the background is listed when the user comes back to the tab. */
    @Test
    public void recordingSavedWhileAwayIsListedOnReturn() throws Exception {
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");
        RecyclerView list = openList(CollectionVideoFragment.class);
        // The second file is written while the activity is stopped, so only the restart and resume
        // path can bring it into the list.
        main.pause().stop();
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_2.mp4");
        main.restart().start().resume();
        // idleFor moves the clock 100 ms each round, so a delayed reload also gets the chance to
        // run.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Select and act on several items: a long press starts selecting, select-all takes every file, share hands them on. */
    @Test
    public void selectAllThenShareHandsEveryRecordingOn() throws Exception {
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_2.mp4");
        RecyclerView list = openList(CollectionVideoFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        // A long press on a row's container is what switches the fragment into select mode; a
        // plain tap starts playback instead.
        list.getChildAt(0).findViewById(ResourceIds.container).performLongClick();
        assertTrue(collection.isSelectMode());
        View root = collection.requireView();
        root.findViewById(R.id.img_select).performClick();
        // With both rows selected, share starts an activity whose "SharePathList" extra should
        // carry both paths.
        root.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(2, share.getStringArrayListExtra("SharePathList").size());
    }

    /** Edit with the audio permission granted opens the edit menu under the button. */
    @Test
    public void editOpensTheMenuOnceAudioIsGranted() throws Exception {
        // Granted before openList so the new activity sees the permission from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        openList(CollectionVideoFragment.class);
        // a click in an earlier test stands at the same clock time and would count as a fast second tap
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torsavia.aorecorder.common.utils.ClickUtils.class, "lastClickTime", 0L);
        collection.requireView().findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The newest view in the window manager is the popup shown under the edit button, and it
        // must hold the guide entry.
        assertTrue(windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.menu_show_guide).isShown());
    }

    /** Rename from the item menu: the list shows the new name, and a later scan reads the renamed file's size and length from the cache, where the old path has no entry. */
    @Test
    public void renameFromTheMenuMovesTheCachedDetails() throws Exception {
        File video = record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");
        RecyclerView list = openList(CollectionVideoFragment.class);
        // The row's more button opens a popup menu; the idle lets it attach, and findList takes
        // its ListView from the newest window.
        list.getChildAt(0).findViewById(ResourceIds.btnMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ListView menu = (ListView) findList(windows.getViews().get(windows.getViews().size() - 1));
        // Menu positions are not fixed, so the rename entry is found by its item id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == ResourceIds.menuRename) {
                menu.performItemClick(null, i, 0);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText("trip");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The typed name keeps the .mp4 extension, so "trip" becomes trip.mp4 in the same folder.
        File renamed = new File(video.getParent(), "trip.mp4");
        // The rename is done once the cache holds an entry under the new path; up to 200 rounds of
        // 20 ms.
        for (int i = 0; i < 200 && HomepageCache.Companion.getInstance().getMetadata(renamed.getPath()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(renamed.exists());
        assertNull(HomepageCache.Companion.getInstance().getMetadata(video.getPath()));

        // A new activity scans again. Shadow metadata exists only for the old path, so seeing
        // 01:05 and 1080x1920 here proves the details were read from the cache entry moved to the
        // new path.
        View row = openList(CollectionVideoFragment.class).getChildAt(0);
        assertEquals("trip", ((TextView) row.findViewById(ResourceIds.gridFileName)).getText().toString());
        assertEquals("1080x1920 | 01:05", ((TextView) row.findViewById(ResourceIds.subtitle)).getText().toString());
    }

    /**
     * Depth-first search in child order for the first ListView. A ListView or a view that is not a
     * group is returned as it is; a group with no ListView below it gives null.
     */
    private static View findList(View view) {
        if (view instanceof ListView || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findList(((ViewGroup) view).getChildAt(i));
            if (found instanceof ListView) {
                return found;
            }
        }
        return null;
    }

    /** Share to the app last shared to: the newest recording offers a button with that app's icon. */
    @Test
    public void newestRecordingOffersTheLastUsedApp() throws Exception {
        // The icon is registered with the shadow package manager so the app can load it for the
        // recent app's button.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.chat", new android.graphics.drawable.ColorDrawable(android.graphics.Color.GREEN));
        com.torsavia.aorecorder.common.utils.share.UserRecentShare.getInstance().setRecentKey("com.example.chat");
        com.torsavia.aorecorder.common.utils.share.UserRecentShare.getInstance().setRecentApp("Chat");
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");
        record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_2.mp4");
        // With a recent app stored, the top row should show the last-share button; two recordings
        // are made so only one row carries it.
        View lastShare = openList(CollectionVideoFragment.class).getChildAt(0).findViewById(ResourceIds.btnLastShare);
        assertEquals(View.VISIBLE, lastShare.getVisibility());
    }

    /** A saved recording shows NEW until it is played from the list. */
    @Test
    public void newRecordingLosesItsBadgeOncePlayed() throws Exception {
        File file = record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");
        // Adding the path to the record history is what marks the recording as new.
        RecordHistory.getInstance().addRecord(file.getPath());
        RecyclerView list = openList(CollectionVideoFragment.class);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(ResourceIds.newBadge).getVisibility());
        list.getChildAt(0).findViewById(ResourceIds.container).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        // The tap on the container opens the player with NeedCheckVideoState set to true, and that
        // intent is then used to build the player activity.
        assertTrue(play.getBooleanExtra("NeedCheckVideoState", false));
        Robolectric.buildActivity(com.torsavia.aorecorder.home.detail.FullScreenActivity.class, play).setup();
        // Each round lays the list out again so rows rebound after the change show the badge's
        // current state.
        for (int i = 0; i < 100 && list.getChildAt(0).findViewById(ResourceIds.newBadge).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(View.GONE, list.getChildAt(0).findViewById(ResourceIds.newBadge).getVisibility());
    }

    /** Delete a recording from its menu: after the confirm the file and its row go, and the Record tab's tile stops offering it. */
    @Test
    public void menuDeleteRemovesTheRecordingAndTheRecordTabTile() throws Exception {
        File video = record(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_1.mp4");
        // Marked as new so the Record tab's recent tile has a recording to offer.
        RecordHistory.getInstance().addRecord(video.getPath());
        RecyclerView list = openList(CollectionVideoFragment.class);
        // The tile sits in the Record tab's layout within the same activity, so it can be watched
        // while the Collection list is open.
        View tile = activity.findViewById(com.torsavia.aorecorder.home.R.id.fl_recent_view);
        for (int i = 0; i < 100 && tile.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, tile.getVisibility());
        // Same menu steps as in the rename test, this time choosing the delete item by id.
        list.getChildAt(0).findViewById(ResourceIds.btnMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ListView menu = (ListView) findList(windows.getViews().get(windows.getViews().size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == ResourceIds.menuDelete) {
                menu.performItemClick(null, i, 0);
            }
        }
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // the list reloads half a second after the delete
        for (int i = 0; i < 100 && (video.exists() || list.getAdapter().getItemCount() > 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertFalse(video.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // The same delete must also hide the tile, not only the row.
        assertEquals(View.GONE, tile.getVisibility());
    }

    /**
     * A recording renamed to the name of a new one deleted from the list: a played one is not shown as new, and a
     * new one's rename goes through (the app does not close).
     */
    @Test
    public void renamedToTheNameOfADeletedNewRecording() throws Exception {
        // Errors thrown on any thread land in crash instead of failing elsewhere; the old handler
        // comes back in finally, before the check for null.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // First round: a new AXRecorder_1 is deleted and an older, played AXRecorder_2 takes
            // its name. The row then reads "1" with no NEW badge, so the deleted file's new mark
            // did not pass to the renamed one.
            View row = renameOverADeletedNewRecording("AXRecorder_1", "AXRecorder_2", false).getChildAt(0);
            assertEquals("1", ((TextView) row.findViewById(ResourceIds.gridFileName)).getText().toString());
            assertEquals(View.GONE, row.findViewById(ResourceIds.newBadge).getVisibility());
            // Second round, where the renamed file is itself new; only the absence of a crash is
            // checked.
            renameOverADeletedNewRecording("AXRecorder_3", "AXRecorder_4", true);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    /** Deletes a new recording through its menu and renames the next one to its name: the list opened again. */
    private RecyclerView renameOverADeletedNewRecording(String deletedName, String renamedName, boolean renamedIsNew) throws Exception {
        File deleted = record(FileUtils.getScreenCaptureDirs().get(0), deletedName + ".mp4");
        RecordHistory.getInstance().addRecord(deleted.getPath());
        File renamed = record(FileUtils.getScreenCaptureDirs().get(0), renamedName + ".mp4");
        if (renamedIsNew) RecordHistory.getInstance().addRecord(renamed.getPath());
        renamed.setLastModified(deleted.lastModified() - 60_000);
        RecyclerView list = openList(CollectionVideoFragment.class);
        // The row count before the delete tells the loop below when the reload has run.
        int count = list.getAdapter().getItemCount();
        tapMenu(list.getChildAt(0), ResourceIds.menuDelete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Laid out again so row 0 is bound to the remaining file before its menu is opened.
        list.layout(0, 0, 1080, 1920);
        tapMenu(list.getChildAt(0), ResourceIds.menuRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(deletedName);
        dialog.findViewById(R.id.btn_ok).performClick();
        for (int i = 0; i < 200 && HomepageCache.Companion.getInstance().getMetadata(deleted.getPath()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return openList(CollectionVideoFragment.class);
    }

    /**
     * Opens a row's more menu and clicks the entry with the given item id, the same steps the
     * rename and delete tests spell out inline.
     */
    private void tapMenu(View row, int itemId) {
        row.findViewById(ResourceIds.btnMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ListView menu = (ListView) findList(windows.getViews().get(windows.getViews().size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
            }
        }
    }

    /** Repair a cut recording: with no length but the recorder's repair record it shows the repair button, which starts the repair. */
    @Test
    public void brokenRecordingOffersRepair() throws Exception {
        // No shadow metadata is added for this file, so it has no length.
        File broken = new File(FileUtils.getScreenCaptureDirs().get(0), "AXRecorder_cut.mp4");
        // Asserts mkdirs, so the folder must not exist yet; File.mkdirs returns false when it is
        // already there.
        assertTrue(broken.getParentFile().mkdirs());
        java.nio.file.Files.write(broken.toPath(), new byte[64]);
        // Creating and closing the writer leaves the recorder's repair record for this path, which
        // together with the missing length makes the row offer repair.
        new com.torsavia.aorecorder.recorder.repair.RepairConfigWriter(broken.getPath()).close();
        View repair = openList(CollectionVideoFragment.class).getChildAt(0).findViewById(ResourceIds.btnRepair);
        assertEquals(View.VISIBLE, repair.getVisibility());
        repair.performClick();
        // The repair click must put up a ProgressDialog right away.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        // the repair of these bytes fails, and its end closes the progress
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Browse screenshots: a drawing saved on the artboard (opened from the Settings tab) is listed on the screenshot tab already open. */
    @Test
    public void screenshotsAreListed() throws Exception {
        // Opened first so the screenshot list already exists when the drawing is saved; openList
        // waits its full rounds here since nothing is listed yet.
        RecyclerView list = openList(ScreenshotListFragment.class);
        assertEquals(0, list.getAdapter().getItemCount());
        // The bottom bar's first child holds the tabs; child 2 is the Settings tab, which holds
        // the artboard entry.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.bottomBar)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        activity.findViewById(ResourceIds.rl_artboard).performClick();
        Intent artboard = shadowOf(app).getNextStartedActivity();
        // The main activity is stopped while the artboard is in front, as when it opens over the
        // app.
        main.pause().stop();
        com.torsavia.aorecorder.artboard.ArtBoardActivity board = Robolectric.buildActivity(com.torsavia.aorecorder.artboard.ArtBoardActivity.class, artboard).setup().get();
        board.findViewById(Ids.saveButton).performClick();
        Intent result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes the next started intent from the board, so intents without the path
            // extra are skipped and the loop keeps polling.
            result = shadowOf(board).getNextStartedActivity();
            // the main guide of a first use opens too
            if (result != null && !result.hasExtra("XWaHD5iH")) result = null;
        }
        // The saved drawing's path comes from that extra.
        File shot = new File(result.getStringExtra("XWaHD5iH"));
        main.restart().start().resume();
        // Back to the first tab, where the screenshot list built earlier should now pick up the
        // new file.
        tabs.getChildAt(0).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.layout(0, 0, 1080, 1920);
        assertEquals(shot.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.screenshot_name)).getText().toString());
        // deleted from the delete screen, it leaves the list
        Intent delete = new Intent(app, DeleteActivity.class).putExtra("FilePath", shot.getPath());
        // The delete screen gets the path in FilePath, and its delete view removes the file; the
        // list already open must then empty.
        Robolectric.buildActivity(DeleteActivity.class, delete).setup().get().findViewById(ResourceIds.delete_view).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Back while screenshots are selected on the Collection tab ends the selection and keeps the main screen. */
    @Test
    public void backEndsTheSelectionAndKeepsTheApp() throws Exception {
        record(FileUtils.getPicturesDir(), "AXRecorder_a.png");
        RecyclerView list = openList(ScreenshotListFragment.class);
        ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(ResourceIds.bottomBar)).getChildAt(0)).getChildAt(0).performClick();
        list.getChildAt(0).performLongClick();
        // Select mode hides the bottom bar, and back must show it again.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.bottomBar).getVisibility());
        activity.onBackPressed();
        assertFalse(collection.isSelectMode());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.bottomBar).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** A tapped screenshot opens the gallery at it with the page's list; select-all clears a full selection and takes all; delete asks first. */
    @Test
    public void screenshotTapOpensGallerySelectAllCountsAndDeleteAsks() throws Exception {
        File first = record(FileUtils.getPicturesDir(), "AXRecorder_a.png");
        File second = record(FileUtils.getPicturesDir(), "AXRecorder_b.png");
        // Made 60 s older so the first file is row 0 and the second row 1.
        second.setLastModified(first.lastModified() - 60_000);
        RecyclerView list = openList(ScreenshotListFragment.class);
        list.getChildAt(1).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(com.torsavia.aorecorder.home.detail.gallery.GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets every path on the page in list order, and the index extra 1 points at
        // the tapped second row.
        assertEquals(java.util.Arrays.asList(first.getPath(), second.getPath()), gallery.getStringArrayListExtra("svklzvb3"));
        assertEquals(1, gallery.getIntExtra("xcjm32v8", 0));

        // The long press selects row 0, and the tap below adds row 1, so all rows are selected by
        // hand.
        list.getChildAt(0).performLongClick();
        View root = collection.requireView();
        com.google.android.material.appbar.CollapsingToolbarLayout bar = root.findViewById(R.id.collapsing_toolbar_layout);
        // both tapped by hand: select-all shows all selected, so its tap clears them, and the next takes all
        list.getChildAt(1).performClick();
        root.findViewById(R.id.img_select).performClick();
        // The title shows the selected count, 0 here because the first select-all tap cleared a
        // full selection.
        assertEquals(app.getString(R.string.selected_count, "0"), bar.getTitle().toString());
        root.findViewById(R.id.img_select).performClick();
        assertEquals(app.getString(R.string.selected_count, "2"), bar.getTitle().toString());
        root.findViewById(R.id.img_delete).performClick();
        // Delete only asks for confirmation; the file stays until the positive button is pressed.
        assertTrue(first.exists());
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The files are removed after the confirm, so the loop waits for both to be gone.
        for (int i = 0; i < 200 && (first.exists() || second.exists()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!first.exists() && !second.exists());
    }
}
