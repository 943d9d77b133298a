package com.torsavia.aorecorder.home.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.guide.permission.FloatPermissionGuideAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.LanguageUtils;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class GuideActivitiesTest {

    @Before
    public void appStart() {
        Common.init(RuntimeEnvironment.getApplication());
        // SPUtils keeps its preference objects across tests: start from an empty store.
        SPUtils.getPrefs("ao_recorder_def").edit().clear().commit();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** The overlay help names the switch to turn on and closes by itself after five seconds. */
    @Test
    public void overlayHelpShowsHintAndClosesItself() {
        FloatPermissionGuideAct activity = Robolectric.buildActivity(FloatPermissionGuideAct.class).setup().get();
        TextView title = activity.findViewById(ResourceIds.tv_f_guide_title);
        assertEquals("Find Allow display over other apps and turn it on", title.getText().toString());

        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    /** The main guide is shown once: opening it clears the first-show flag; "Got it" leaves it. */
    @Test
    public void mainGuideClearsFirstShowAndLeaves() throws Exception {
        MainGuideActivity activity = Robolectric.buildActivity(MainGuideActivity.class).setup().get();
        assertFalse(LanguageUtils.getBoolean("FirstShowMainGuide", true));
        assertEquals("Hide the floating ball", ((TextView) activity.findViewById(ResourceIds.tv_guide_title)).getText().toString());

        activity.findViewById(ResourceIds.tv_start).performClick();
        assertTrue(activity.isFinishing());
        // back to the main screen that opened the guide: one instance (singleTask), whose onNewIntent reads FromPage
        android.content.Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("MainGuidePage", main.getStringExtra("FromPage"));
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
    }
}
