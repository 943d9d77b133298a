/*
 * Checks GalleryActivity's screenshot viewer. The first test passes the image paths in the
 * "svklzvb3" extra, swipes, taps the photo and deletes a page. The second test opens the viewer
 * through its ARouter route, deletes a page and rebuilds the activity. Deletion is confirmed in an
 * AlertDialog and completes asynchronously, so both tests poll the main looper until the pager's
 * adapter count drops. The title text and the pager's current item show which page is displayed.
 */
package com.torsavia.aorecorder.home.detail.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Two screenshots: swipe shows the second's name, a tap hides the bars, delete removes the image and its file. */
    @Test
    public void swipeToggleAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        File first = new File(app.getFilesDir(), "Screenshot_a.png");
        File second = new File(app.getFilesDir(), "Screenshot_b.png");
        assertTrue(first.createNewFile() && second.createNewFile());
        // The two paths are passed in order; page 0 is the first file, so its name appears as the
        // title.
        Intent intent = new Intent(app, GalleryActivity.class)
                .putStringArrayListExtra("svklzvb3", new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ShowImagesViewPager pager = activity.findViewById(ResourceIds.imagePager);
        TextView title = activity.findViewById(ResourceIds.titleText);
        assertEquals("Screenshot_a.png", title.getText().toString());

        // Moving the pager to page 1 updates the title without idling.
        pager.setCurrentItem(1);
        assertEquals("Screenshot_b.png", title.getText().toString());
        // A tap at the centre with a null view hides the top bar.
        activity.onPhotoTap(null, 0.5f, 0.5f);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.topBar).getVisibility());

        // Delete acts on the current page, index 1, so the second file is the one removed.
        activity.findViewById(ResourceIds.deleteButton).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the adapter count falls from 2 to 1, for at most 100 polls of 20 ms.
        for (int i = 0; i < 100 && pager.getAdapter().getCount() > 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(second.exists());
        assertEquals(1, pager.getAdapter().getCount());
        // With the second page gone, the title falls back to the only remaining image.
        assertEquals("Screenshot_a.png", title.getText().toString());
    }

    /** Opened from the screenshot list at the last of three, the shown one deleted, then the phone turned: the screen comes back on the page shown. */
    @Test
    public void turnedAfterDeletingTheLastShowsTheCurrentPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"Screenshot_a.png", "Screenshot_b.png", "Screenshot_c.png"}) {
            File file = new File(app.getFilesDir(), name);
            assertTrue(file.createNewFile());
            paths.add(file.getPath());
        }
        // navigation() only records the start intent under Robolectric; the next line hands that
        // intent to buildActivity.
        ARouter.getInstance().build("/home/shotgallery").withInt("xcjm32v8", 2)
                .withStringArrayList("svklzvb3", paths).withInt("FromPage", 2052).navigation();
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        GalleryActivity activity = controller.get();
        activity.findViewById(ResourceIds.deleteButton).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShowImagesViewPager pager = activity.findViewById(ResourceIds.imagePager);
        // Waits until one of the three pages is gone, so two remain.
        for (int i = 0; i < 100 && pager.getAdapter().getCount() > 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // recreate() imitates a configuration change, such as rotation, after the delete.
        controller.recreate();
        TextView title = controller.get().findViewById(ResourceIds.titleText);
        assertEquals("Screenshot_b.png", title.getText().toString());
        // Two pages remain, so index 1, "Screenshot_b.png", is the last one.
        assertEquals(1, ((ShowImagesViewPager) controller.get().findViewById(ResourceIds.imagePager)).getCurrentItem());
    }
}
