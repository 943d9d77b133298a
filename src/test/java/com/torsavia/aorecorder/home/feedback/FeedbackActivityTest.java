/*
 * Checks FeedbackActivity's submit button, its mail intent and its screenshot picks. Common is
 * initialised before each test. Screenshots are added by clicking a row view, which starts an
 * ACTION_PICK for result, and answering that request with a file or content Uri. The RecyclerView
 * is laid out again before each read because new rows appear only after a layout. Submitting
 * starts a chooser whose EXTRA_INTENT is the ACTION_SEND_MULTIPLE mail, which the tests unpack.
 */
package com.torsavia.aorecorder.home.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import com.torsavia.aorecorder.home.R;

import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void appStart() {
        Common.init(RuntimeEnvironment.getApplication());
    }

    /** Submit stays off until the text has 8 characters; then the chosen issue and text go out by e-mail. */
    @Test
    public void shortTextRefusedThenFeedbackMailed() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView submit = activity.findViewById(ResourceIds.submit_tv);
        EditText text = activity.findViewById(ResourceIds.suggest_feedback_et);
        ChipGroup issues = activity.findViewById(ResourceIds.chip_group);
        // The chip group holds four issue chips; index 3 is the one later sent as "[Video lag]".
        assertEquals(4, issues.getChildCount());

        // This text is 11 characters long but only 5 after trimming, so submit stays off because
        // the rule counts trimmed text.
        text.setText("   laggy   ");
        assertFalse(submit.isClickable());

        ((Chip) issues.getChildAt(3)).setChecked(true);
        // "It stops after a minute" is 23 characters, well past the limit of 8, so submit turns
        // on.
        text.setText("It stops after a minute");
        assertTrue(submit.isClickable());
        submit.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser; the mail intent travels inside it as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("[Video lag]\nIt stops after a minute"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("(35)Feedback on AX Recorder"));
        // the device line gives the app's free memory in MiB, as its "M" says
        String free = mail.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?s).*,Free Memory:([0-9.]+)M.*", "$1");
        // The free-memory figure must be positive and no more than the maximum heap converted to
        // MiB (bytes / 1,048,576).
        assertTrue(Float.parseFloat(free) > 0 && Float.parseFloat(free) <= Runtime.getRuntime().maxMemory() / 1048576f);
        assertTrue(activity.isFinishing());
    }

    /** Each pick goes in front; a fourth pushes the oldest out, and at most three screenshots are attached. */
    @Test
    public void atMostThreeScreenshotsAttached() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = activity.findViewById(ResourceIds.recycler_view);
        // Four picks in a row; after the third, the existing comment below decides which view is
        // clicked.
        for (int i = 1; i <= 4; i++) {
            images.measure(0, 0);
            images.layout(0, 0, 1080, 400);
            // The add slot while there is one, else a picked screenshot, which also opens the picker.
            View last = images.getChildAt(images.getChildCount() - 1);
            View add = last.findViewById(R.id.b);
            (add.getVisibility() == View.VISIBLE ? add : last.findViewById(R.id.H)).performClick();
            // Each click starts an ACTION_PICK for result; receiveResult answers it with a new
            // temporary PNG.
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File shot = File.createTempFile("shot" + i, ".png");
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        }
        images.measure(0, 0);
        images.layout(0, 0, 1080, 400);
        // Four picks leave three items in the adapter.
        assertEquals(3, images.getAdapter().getItemCount());
        TextView submit = activity.findViewById(ResourceIds.submit_tv);
        assertTrue(submit.isClickable());
        submit.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, attached.size());
        // Newest first: shot4 is at index 0 and shot2 at index 2, so shot1, the oldest, was
        // dropped.
        assertTrue(attached.get(0).getPath().contains("shot4"));
        assertTrue(attached.get(2).getPath().contains("shot2"));
    }

    /** A picture from a provider that names no file (no _data column) is read through the resolver and shown. */
    @Test
    public void pictureWithoutFilePathIsShown() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = activity.findViewById(ResourceIds.recycler_view);
        images.measure(0, 0);
        images.layout(0, 0, 1080, 400);
        // On the empty list the first row's b starts the pick.
        images.getChildAt(0).findViewById(R.id.b).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://com.example.photos/picture/1");
        // Registering three bytes for the content Uri lets the resolver open a stream for a
        // picture that has no file path.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The adapter grows from one item to two, so the picture was added.
        assertEquals(2, images.getAdapter().getItemCount());
    }

    /** Two screenshots picked, the newer one deleted: the one kept is the one mailed. */
    @Test
    public void deletedScreenshotIsNotMailed() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = activity.findViewById(ResourceIds.recycler_view);
        for (int i = 1; i <= 2; i++) {
            images.measure(0, 0);
            images.layout(0, 0, 1080, 400);
            // Each pick is started from b in the last row.
            images.getChildAt(images.getChildCount() - 1).findViewById(R.id.b).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            File shot = File.createTempFile("shot" + i, ".png");
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        }
        images.measure(0, 0);
        images.layout(0, 0, 1080, 400);
        // P is clicked in the first row, which holds shot2 because picks go in front.
        images.getChildAt(0).findViewById(R.id.P).performClick();
        activity.findViewById(ResourceIds.submit_tv).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        // Only shot1, the older pick, is attached.
        assertTrue(attached.get(0).getPath().contains("shot1"));
    }
}
