package com.torsavia.aorecorder.recorder.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The MP4 writer of a recording: its file name, the names of the parts of a split recording and
 * the repair sidecar.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMuxerWrapperTest {

    @Test
    public void aRecordingAndItsPartsAreNamedAndGetARepairSidecar() {
        Common.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().getRecentFiles().clear();

        MediaMuxerWrapper first = new MediaMuxerWrapper(".mp4");
        File file = new File(first.getOutputPath());
        assertEquals(new File(FileUtils.getMoviesDir()), file.getParentFile());
        assertTrue(file.getName().matches("AXRecorder_\\d{8}_\\d{6}\\.mp4"));
        first.createRepairWriter();
        assertTrue(new File(FileUtils.getConfigPath(first.getOutputPath())).exists());

        // a split continues in the name reserved by the part before it
        MediaMuxerWrapper second = new MediaMuxerWrapper(".mp4", true);
        assertEquals(first.getOutputPath().replace(".mp4", "(2).mp4"), second.getOutputPath());
        MediaMuxerWrapper third = new MediaMuxerWrapper(".mp4", true);
        assertEquals(first.getOutputPath().replace(".mp4", "(3).mp4"), third.getOutputPath());
    }
}
