/*
 * Checks the share flow end to end under Robolectric. A receiving activity that accepts video
 * sends is registered, an empty video file is created and ShareUtils.shareFile is called. The
 * activity it started is then built from that intent. The test waits for its dialog, taps the
 * first app listed and checks the send intent that follows, the stored recent choice and that the
 * activity closes.
 */
package com.torsavia.aorecorder.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SceneShareActivityTest {

    /** Share a recording: the scene lists the apps that take videos, and the one tapped gets the file. */
    @Test
    public void sharesRecordingToChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // FileProvider keeps the folders of the first test that used it; every test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ARouter.init(app);
        // The component exists only in the shadow package manager, so it is the single app that
        // can answer the video query.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        File video = new File(app.getFilesDir(), "AXRecorder_2.mp4");
        // createNewFile returns false if the file already exists, so the assertion guarantees a
        // fresh, empty file.
        assertTrue(video.createNewFile());

        ShareUtils.shareFile(app, "video/mp4", video.getPath());
        // Building the activity from this intent hands it the same extras that ShareUtils put on
        // the share request.
        Intent scene = shadowOf(app).getNextStartedActivity();
        SceneShareActivity activity = Robolectric.buildActivity(SceneShareActivity.class, scene).setup().get();
        Dialog dialog = null;
        // Polls up to 100 times at 20 ms, about two seconds in all. Sleeping lets other threads
        // progress, and idling runs whatever they posted to the main looper. The loop ends as soon
        // as any dialog exists.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        // This relies on the layout: the content view's first child holds the rows, and the first
        // child of the first row is the tappable item.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // A content scheme shows the file went out as a provider URI rather than a file path.
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Recorded with"));
        // The recent key stored is the package name of the app that was tapped.
        assertEquals("com.example.chat", UserRecentShare.getInstance().getRecentKey());
        assertTrue(activity.isFinishing());
    }
}
