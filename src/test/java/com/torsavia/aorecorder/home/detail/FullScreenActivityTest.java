package com.torsavia.aorecorder.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.player.SRVideoPlayer;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.Item;
import com.torsavia.aorecorder.common.utils.db.beans.NewVideoBean;
import com.torsavia.aorecorder.common.widget.progress.mark.TimeMarkSeekBar;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.share.SceneShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PlayerManager;
import unnamed.RecorderMarkStore;
import unnamed.ResourceIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
    private Application app;
    private File video;
    private ActivityController<FullScreenActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        PlayerManager.getInstance().player = null;
        video = new File(app.getFilesDir(), "AXRecorder_1.mp4");
        assertTrue(video.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(120000, 100));
    }

    /** Opens the recording as the record tab and the lists do, and lets the player prepare (100 ms). */
    private FullScreenActivity open(int fromPage, boolean checkState) {
        SRVideoPlayer.openFullscreen(video.getPath(), "", video.getName(), fromPage, false, false, checkState, 0L, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /** The event bus outlives a test: each screen is closed so it hears no later test's events. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A recording opens in the full-screen player, which shows its name and plays it. */
    @Test
    public void opensRecordingAndPlays() {
        FullScreenActivity activity = open(-1, false);
        SRVideoPlayer player = activity.findViewById(ResourceIds.video_player);

        assertEquals("AXRecorder_1.mp4", ((TextView) player.findViewById(ViewIds.title)).getText().toString());
        assertTrue(PlayerManager.getInstance().player.isPlaying());
        assertEquals(2, player.playState);
    }

    /** A recording that cannot be opened ends its spinner and shows the play button again. */
    @Test
    public void unreadableRecordingEndsTheSpinner() throws Exception {
        // one recording watched first, then one that cannot be opened
        open(-1, false);
        controller.pause().stop().destroy();
        video = new File(app.getFilesDir(), "AXRecorder_cut.mp4");
        ShadowMediaPlayer.addException(DataSource.toDataSource(video.getPath()), new java.io.IOException("cannot open"));
        SRVideoPlayer player = open(-1, false).findViewById(ResourceIds.video_player);
        assertEquals(android.view.View.INVISIBLE, player.findViewById(ViewIds.loading).getVisibility());
        assertEquals(android.view.View.VISIBLE, player.playPauseButton.getVisibility());
    }

    /** The play button pauses a playing recording and resumes it. */
    @Test
    public void playPauseToggles() {
        SRVideoPlayer player = open(-1, false).findViewById(ResourceIds.video_player);

        player.playPauseButton.performClick();
        assertFalse(PlayerManager.getInstance().player.isPlaying());
        assertEquals(1, player.playState);
        player.playPauseButton.performClick();
        assertTrue(PlayerManager.getInstance().player.isPlaying());
    }

    /** Dragging the bar to 25 % seeks to a quarter of the two-minute recording. */
    @Test
    public void dragSeeks() {
        SRVideoPlayer player = open(-1, false).findViewById(ResourceIds.video_player);
        TimeMarkSeekBar bar = player.findViewById(ViewIds.progress);

        bar.onProgressChanged((SeekBar) bar.findViewById(ViewIds.seekBar), 25, true);
        shadowOf(Looper.getMainLooper()).idle();
        int position = PlayerManager.getInstance().player.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 30000 && position < 31000);
    }

    /** Delete asks first; confirming removes the file, closes the player and opens the main screen for the rating check. */
    @Test
    public void deleteRemovesFileAfterConfirming() throws Exception {
        FullScreenActivity activity = open(-1, false);

        activity.findViewById(ViewIds.delete).performClick();
        assertTrue(video.exists());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);

        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("deleteNeedEvaluat", false));
    }

    /** Share pauses playback and opens the app's share chooser with the recording. */
    @Test
    public void shareOpensChooser() {
        FullScreenActivity activity = open(-1, false);

        activity.findViewById(ViewIds.share).performClick();
        assertFalse(PlayerManager.getInstance().player.isPlaying());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneShareActivity.class.getName(), chooser.getComponent().getClassName());
        assertNotNull(chooser.getExtras().get("ShareContent"));
    }

    /** With the audio permission, edit hands the recording to the video editor and closes the player. */
    @Test
    public void editOpensEditor() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        FullScreenActivity activity = open(-1, false);

        activity.findViewById(ViewIds.edit).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalralin.instashot.VideoEditActivity", editor.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Back from a page other than the record tab (200, the editor's result) closes without opening the main screen. */
    @Test
    public void backFromOtherPageOnlyCloses() {
        FullScreenActivity activity = open(200, false);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A recording not yet seen is recorded as seen; with no marks in the extras it keeps the recorder's marks. */
    @Test
    public void unseenRecordingSavedWithRecorderMarks() throws Exception {
        RecorderMarkStore.getInstance().setMarks(new ArrayList<>(Arrays.asList(5, 9)));
        open(-1, true);

        final NewVideoBean[] saved = new NewVideoBean[1];
        idleUntil(() -> {
            for (Item item : DataBaseImpl.getInstance().getItems(true)) {
                if ("AXRecorder_1".equals(((NewVideoBean) item).getName())) saved[0] = (NewVideoBean) item;
            }
            return saved[0] != null;
        });
        assertNotNull(saved[0]);
        assertEquals(Arrays.asList(5, 9), saved[0].getTimeMarks());
    }
}
