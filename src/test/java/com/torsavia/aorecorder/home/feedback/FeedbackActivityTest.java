package com.torsavia.aorecorder.home.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(4, issues.getChildCount());

        text.setText("   laggy   ");
        assertFalse(submit.isClickable());

        ((Chip) issues.getChildAt(3)).setChecked(true);
        text.setText("It stops after a minute");
        assertTrue(submit.isClickable());
        submit.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("[Video lag]\nIt stops after a minute"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("(35)Feedback on AX Recorder"));
        assertTrue(activity.isFinishing());
    }
}
