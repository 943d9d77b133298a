/*
 * Tests, under Robolectric, two checks that ScreenRecorderManager makes before recording: free
 * space in the movies folder and the microphone's state. The free-space test registers
 * ShadowStatFs figures on either side of 85 MiB and reads the two static checks. The microphone
 * test grants RECORD_AUDIO, then reports another app's active microphone recording through the
 * AudioManager shadow. setUp hands Common the test application before each test.
 */
package com.torsavia.aorecorder.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

import unnamed.ScreenRecorderManager;

/**
 * The checks made before a recording starts or goes on: free space and the microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderChecksTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
    }

    @Test
    public void recordingNeedsMoreThan85MiBFree() {
        // 4 KiB blocks: 21760 blocks are exactly 85 MiB
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 100000, 21760, 21760);
        // At exactly 85 MiB both checks refuse, so the bound is strict.
        assertFalse(ScreenRecorderManager.isSupported());
        assertFalse(ScreenRecorderManager.isRestartAllowed());
        // One block more passes: 21761 × 4096 = 89,133,056 bytes, which is 4,096 over 85 MiB
        // (89,128,960).
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 100000, 21761, 21761);
        assertTrue(ScreenRecorderManager.isSupported());
    }

    @Test
    public void aMicrophoneHeldByAnotherAppIsBusy() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission held and no other recording reported, the state is 3.
        assertEquals(3, ScreenRecorderManager.getAudioState());
        AudioManager am = app.getSystemService(AudioManager.class);
        shadowOf(am).setActiveRecordingConfigurations(Collections.singletonList(
                shadowOf(am).createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, "other.app")), false);
        // A single MIC recording owned by another package moves the state to 2.
        assertEquals(2, ScreenRecorderManager.getAudioState());
        // the last answer decides whether the next recording takes sound
        assertEquals(2, ScreenRecorderManager.getAudioMode());
    }
}
