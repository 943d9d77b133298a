/*
 * Checks that the red-dot flags in RedPromptUtils are shown on a fresh start and cleared once the
 * user opens them. The test empties the flag preferences and launches MainActivity. It then opens
 * the Tools dialog from the record tab and taps y4, which starts ArtBoardActivity. Finally it
 * re-reads the singleton from preferences, which shows whether the cleared flags were written to
 * storage and not only held in memory.
 */
package com.torsavia.aorecorder.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.artboard.ArtBoardActivity;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RedPromptUtilsTest {

    /** On a first start the record tab's Tools and the tools' artboard carry red dots; each goes once opened, for good. */
    @Test
    public void dotsShownUntilOpenedAcrossStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        // Registers external-storage stats of 4,194,304 blocks in all, with 1,048,576 free and
        // available, so StatFs queries made while MainActivity starts do not see an empty disk.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // The flags start from their defaults only if this preference file is emptied first and
        // the singleton is reloaded after that; otherwise values left by an earlier test would
        // carry over.
        SPUtils.getPrefs("ao_recorder_part1").edit().clear().commit();
        RedPromptUtils.getInstance().loadFromPrefs();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during launch, so the dot's visibility reflects the loaded flags.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_red_prompt).getVisibility());
        activity.findViewById(R.id.rl_tools).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.view_red_prompt).getVisibility());
        // The Tools click opens this dialog, so it is the latest dialog shown.
        Dialog tools = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.x4).getVisibility());
        tools.findViewById(R.id.y4).performClick();
        assertEquals(ArtBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Reloading from preferences imitates a new start: only values that were committed
        // survive.
        RedPromptUtils.getInstance().loadFromPrefs();
        assertFalse(RedPromptUtils.getInstance().isHomeToolsRedDot() || RedPromptUtils.getInstance().isArtAppRedDot());
        // The art red dot is a separate flag that this path does not clear, so it is still set.
        assertTrue(RedPromptUtils.getInstance().isArtRedDot());
    }
}
