package com.torsavia.aorecorder.home.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.result.screenresul.ScreenShotResultDialogActivity;
import com.torsavia.aorecorder.home.share.SceneShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.ResourceIds;
import unnamed.ResultNavigator;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotResultDialogActivityTest {

    /** After a screenshot the result screen opens through the navigator; its share button opens the share scene. */
    @Test
    public void screenshotResultSharesTheShot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        File shot = new File(app.getFilesDir(), "AXRecorder_16122026_120000.jpg");
        assertTrue(shot.createNewFile());

        ResultNavigator.Companion.getInstance().navigateToResult(app, shot.getPath(), 2, 0);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotResultDialogActivity.class.getName(), route.getComponent().getClassName());
        ScreenShotResultDialogActivity activity = Robolectric.buildActivity(ScreenShotResultDialogActivity.class, route).setup().get();
        activity.findViewById(ResourceIds.btn_share).performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(SceneShareActivity.class.getName(), share.getComponent().getClassName());
        // the screenshot is a JPEG
        assertEquals("image/jpeg", ((com.torsavia.aorecorder.common.beans.ShareContent) share.getParcelableExtra("ShareContent")).getMimeType());
        assertTrue(activity.isFinishing());
    }
}
