package com.torsavia.aorecorder.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedPromptUtilsTest {

    /** Every red dot shows on a first start; one cleared stays cleared on the next start, the others stay. */
    @Test
    public void dotsShownUntilClearedAcrossStarts() {
        Common.init(RuntimeEnvironment.getApplication());
        SPUtils.getPrefs("ao_recorder_part1").edit().clear().commit();
        RedPromptUtils dots = RedPromptUtils.getInstance();
        dots.loadFromPrefs();
        assertTrue(dots.isArtRedDot() && dots.isArtAppRedDot() && dots.isArtTwRedDot() && dots.isHomeToolsRedDot());

        dots.setArtAppRedDot(false);
        dots.loadFromPrefs();
        assertFalse(dots.isArtAppRedDot());
        assertTrue(dots.isArtRedDot() && dots.isHomeToolsRedDot());
        assertFalse(SPUtils.getBoolean2("ao_recorder_part1", "art_prompt_reddot_app", true));
    }
}
