package com.torsavia.aorecorder.home.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;
import com.torsavia.aorecorder.home.result.artresult.ArtBoardResultActivity;
import com.torsavia.aorecorder.home.result.artresult.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ArtBoardResultActivityTest {

    /** The saved drawing's result screen: the recent-share slot sends the image to the app last shared to. */
    @Test
    public void sharesDrawingToLastUsedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // FileProvider keeps the folders of the first test that used it; every test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.chat", new ColorDrawable(Color.GREEN));
        UserRecentShare.getInstance().setRecentKey("com.example.chat");
        UserRecentShare.getInstance().setRecentApp("Chat");
        File image = new File(app.getFilesDir(), "AXRecorder_16122026_090000.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        Intent intent = new Intent(app, ArtBoardResultActivity.class).putExtra("XWaHD5iH", image.getPath());
        ArtBoardResultActivity activity = Robolectric.buildActivity(ArtBoardResultActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.img_facebook).performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat", sent.getPackage());
        assertEquals("image/jpeg", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // "More" hands the drawing to the share screen as an image, with the image share text.
        activity.findViewById(R.id.result_share_more).performClick();
        com.torsavia.aorecorder.common.beans.ShareContent content =
                shadowOf(app).getNextStartedActivity().getParcelableExtra("ShareContent");
        assertEquals("image/jpeg", content.getMimeType());
    }
}
