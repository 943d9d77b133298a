package com.torsavia.aorecorder.home.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.delete.DeleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotNotificationResultTest {

    /** The card after a screenshot: it slides in over the screen, its share button shares the JPEG, its delete button asks to delete that file, and its gallery button shows it: each once. */
    @Test
    public void cardDeleteAsksToDeleteScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        File shot = new File(app.getFilesDir(), "AXRecorder_16122026_120000.jpg");
        assertTrue(shot.createNewFile());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        ScreenShotNotificationResult card = new ScreenShotNotificationResult(app, shot.getPath());
        card.show();
        assertEquals(1, windows.getViews().size());
        windows.getViews().get(0).findViewById(R.id.b3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("image/jpeg", ((com.torsavia.aorecorder.common.beans.ShareContent) share.getParcelableExtra("ShareContent")).getMimeType());
        // one tap, one share screen
        assertNull(shadowOf(app).getNextStartedActivity());

        card = new ScreenShotNotificationResult(app, shot.getPath());
        card.show();
        windows.getViews().get(0).findViewById(R.id.Q).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(windows.getViews().isEmpty());
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(DeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(shot.getPath(), delete.getStringExtra("FilePath"));

        // its gallery button opens the gallery once
        new ScreenShotNotificationResult(app, shot.getPath()).show();
        windows.getViews().get(0).findViewById(R.id.R4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(com.torsavia.aorecorder.home.detail.gallery.GalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
