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

import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Intent intent = new Intent(app, GalleryActivity.class)
                .putStringArrayListExtra("svklzvb3", new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ShowImagesViewPager pager = activity.findViewById(ResourceIds.imagePager);
        TextView title = activity.findViewById(ResourceIds.titleText);
        assertEquals("Screenshot_a.png", title.getText().toString());

        pager.setCurrentItem(1);
        assertEquals("Screenshot_b.png", title.getText().toString());
        activity.onPhotoTap(null, 0.5f, 0.5f);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.topBar).getVisibility());

        activity.findViewById(ResourceIds.deleteButton).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && pager.getAdapter().getCount() > 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(second.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Screenshot_a.png", title.getText().toString());
    }
}
