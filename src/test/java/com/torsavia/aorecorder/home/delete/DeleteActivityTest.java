/*
 * Deletes one recording through DeleteActivity and checks that the video file, its config sidecar
 * at FileUtils.getConfigPath and its HomepageCache metadata entry are all gone. The test creates
 * all three first and opens DeleteActivity with the "FilePath" extra. It clicks delete and then
 * polls the main looper until the activity finishes.
 */
package com.torsavia.aorecorder.home.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.beans.MetadataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.HomepageCache;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class DeleteActivityTest {

    /** The notification card's delete: the recording, its repair sidecar and its cached metadata go. */
    @Test
    public void deleteRemovesRecordingAndSidecar() throws Exception {
        Common.init(RuntimeEnvironment.getApplication());
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AXRecorder_1.mp4");
        assertTrue(video.createNewFile());
        File cfg = new File(FileUtils.getConfigPath(video.getPath()));
        // The sidecar may live in a directory that does not exist yet, so the directory is created
        // before the file.
        cfg.getParentFile().mkdirs();
        assertTrue(cfg.createNewFile());
        // The cache entry is seeded, and asserted present, so that its absence afterwards shows
        // the delete removed it.
        HomepageCache.Companion.getInstance().saveMetadata(video.getPath(), MetadataInfo.serialize(new MetadataInfo(720, 1280, 5000)));
        assertNotNull(HomepageCache.Companion.getInstance().getMetadata(video.getPath()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteActivity.class).putExtra("FilePath", video.getPath());
        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class, intent).setup().get();
        activity.findViewById(ResourceIds.delete_view).performClick();
        // Deletion completes asynchronously, so this polls at most 100 times at 20 ms each, about
        // 2 s, idling the main looper each time and stopping as soon as the activity is finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(video.exists());
        assertFalse(cfg.exists());
        assertNull(HomepageCache.Companion.getInstance().getMetadata(video.getPath()));
    }
}
