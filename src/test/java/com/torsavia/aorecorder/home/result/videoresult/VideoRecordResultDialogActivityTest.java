package com.torsavia.aorecorder.home.result.videoresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.detail.FullScreenActivity;
import com.torsavia.aorecorder.home.rate.RateActivity;
import com.torsavia.aorecorder.home.share.SceneShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConfig;
import unnamed.RecordingStateEvent;
import unnamed.ResultNavigator;
import unnamed.ScreenRecorder;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordResultDialogActivityTest {
    private Application app;

    @Before
    public void appStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        SPUtils.getPrefs("ao_recorder_def").edit().clear().commit();
        SPUtils.getPrefs("ao_recorder_app").edit().clear().commit();
        UserRecentShare.getInstance().setRecentKey("");
        AppConfig.getInstance().setRecordingState(new RecordingStateEvent(false, false));
        AppConfig.getInstance().setSharing(false);
        ScreenRecorder.getInstance().setRecording(false);
        ScreenRecorder.getInstance().setTempPath(null);
        // FileProvider keeps the folders of the first test that used it; every test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The tests that play a running recorder stop it, so the next class starts with none running. */
    @After
    public void recorderStops() {
        AppConfig.getInstance().setRecordingState(new RecordingStateEvent(false, false));
        ScreenRecorder.getInstance().setRecording(false);
    }

    private File recording(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }

    /** The recorder hands a finished recording to the result route, as ResultNavigator does. */
    private ActivityController<VideoRecordResultDialogActivity> openResult(String path) {
        ResultNavigator.Companion.getInstance().navigateToResult(app, path, 1, 0);
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoRecordResultDialogActivity.class.getName(), routed.getComponent().getClassName());
        return Robolectric.buildActivity(VideoRecordResultDialogActivity.class, routed).setup();
    }

    private void assertReady(VideoRecordResultDialogActivity activity) {
        assertEquals("Video saved", ((TextView) activity.findViewById(R.id.z3)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.V4).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.z1).getVisibility());
        assertTrue(activity.findViewById(R.id.u4).isEnabled());
    }

    /** A saved recording opens the result in its ready state, with the share row and the view action. */
    @Test
    public void savedRecordingShowsReadyState() throws Exception {
        VideoRecordResultDialogActivity activity = openResult(recording("AXRecorder_16122026_090000.mp4").getPath()).get();
        assertFalse(activity.isFinishing());
        assertReady(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.M2).getVisibility());
        // each share button carries the word of the app it sends to
        String[] words = {"WhatsApp", "YouTube", "Facebook", "Telegram", "Instagram", "More"};
        int[] buttons = {R.id.g1, R.id.h1, R.id.c1, R.id.f1, R.id.d1, R.id.e1};
        for (int i = 0; i < buttons.length; i++) {
            android.view.ViewGroup cell = (android.view.ViewGroup) activity.findViewById(buttons[i]).getParent();
            assertEquals(words[i], ((TextView) cell.getChildAt(1)).getText().toString());
        }
    }

    /** With no file and no recording running, no preview plays: the thumbnail (its placeholder) is shown. */
    @Test
    public void missingFileFallsBackToThumbnail() {
        VideoRecordResultDialogActivity activity = openResult(new File(app.getFilesDir(), "gone.mp4").getPath()).get();
        ImageView thumbnail = activity.findViewById(R.id.u4);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertNotNull(thumbnail.getDrawable());
    }

    /** While the recording is still running and no path has come, the dialog waits: progress shown, actions hidden. */
    @Test
    public void recordingWithoutPathShowsPendingState() {
        AppConfig.getInstance().setRecordingState(new RecordingStateEvent(true, false));
        VideoRecordResultDialogActivity activity = openResult(null).get();
        assertEquals("Saving video…", ((TextView) activity.findViewById(R.id.z3)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.V4).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.z1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.M2).getVisibility());
        assertFalse(activity.findViewById(R.id.u4).isEnabled());
    }

    /** The path arriving later in a new intent is played in the same dialog, which turns ready. */
    @Test
    public void newIntentWithPathPlaysInPlace() throws Exception {
        AppConfig.getInstance().setRecordingState(new RecordingStateEvent(true, false));
        ActivityController<VideoRecordResultDialogActivity> controller = openResult(null);
        String path = recording("AXRecorder_16122026_090500.mp4").getPath();
        controller.newIntent(new Intent().putExtra("4L8wCwL7", 1).putExtra("XWaHD5iH", path));
        assertFalse(controller.get().isFinishing());
        assertReady(controller.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** More opens the share sheet for the video, and closing afterwards shows no rate prompt; a listed app gets the file as a video. */
    @Test
    public void sharesTheVideo() throws Exception {
        SPUtils.putDefaultInt("saveSucsCountForRate", 1);
        String path = recording("AXRecorder_16122026_091000.mp4").getPath();
        ActivityController<VideoRecordResultDialogActivity> controller = openResult(path);
        VideoRecordResultDialogActivity activity = controller.get();

        activity.findViewById(R.id.e1).performClick();
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertTrue(AppConfig.getInstance().isSharing());

        activity.findViewById(R.id.g1).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/mp4", sent.getType());

        activity.findViewById(R.id.z).performClick();
        controller.pause().stop().destroy();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !RateActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** The app last shared to takes the second slot, with its icon, when it is not one of the listed apps. */
    @Test
    public void lastSharedAppTakesTheSecondSlot() throws Exception {
        ColorDrawable icon = new ColorDrawable(Color.GREEN);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.chat", icon);
        UserRecentShare.getInstance().setRecentKey("com.example.chat");
        UserRecentShare.getInstance().setRecentApp("Chat");
        VideoRecordResultDialogActivity activity = openResult(recording("AXRecorder_16122026_091500.mp4").getPath()).get();
        ImageView slot = activity.findViewById(R.id.h1);
        assertNotNull(slot.getDrawable());
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.share_youtube_label)).getText().toString());

        slot.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getPackage());

        // an app of the row itself leaves the second slot to YouTube
        shadowOf(app.getPackageManager()).setApplicationIcon("com.whatsapp", icon);
        UserRecentShare.getInstance().setRecentKey("com.whatsapp");
        UserRecentShare.getInstance().setRecentApp("WhatsApp");
        activity = openResult(recording("AXRecorder_16122026_091600.mp4").getPath()).get();
        activity.findViewById(R.id.h1).performClick();
        assertEquals("com.google.android.youtube", shadowOf(app).getNextStartedActivity().getPackage());
    }

    /**
     * View opens the full-screen player on the recording's temp file when the saved file is not there yet
     * but the recorder still runs; the dialog closes without its own rate prompt.
     */
    @Test
    public void viewOpensPlayerOnTempFileWithoutRatePrompt() throws Exception {
        SPUtils.putDefaultInt("saveSucsCountForRate", 1);
        ScreenRecorder.getInstance().setRecording(true);
        String temp = recording("recording.tmp.mp4").getPath();
        ScreenRecorder.getInstance().setTempPath(temp);
        ActivityController<VideoRecordResultDialogActivity> controller =
                openResult(new File(app.getFilesDir(), "AXRecorder_16122026_092000.mp4").getPath());

        controller.get().findViewById(R.id.M2).performClick();
        assertTrue(controller.get().isFinishing());
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(temp, player.getStringExtra("fullScreenUrlKey"));
        controller.pause().stop().destroy();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !RateActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
