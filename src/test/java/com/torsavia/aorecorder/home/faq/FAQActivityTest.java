/*
 * Opens the FAQ screen through FAQActivity.start, forces its list to lay out, and checks the six
 * questions and the toolbar title. It also checks that a click expands the first question's
 * answer.
 */
package com.torsavia.aorecorder.home.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    /** The help page lists the six questions; tapping one opens its answer. */
    @Test
    public void questionsListedAndAnswerOpens() {
        Common.init(RuntimeEnvironment.getApplication());
        // start() is called with the application context, so the started intent is recorded on the
        // application's shadow.
        FAQActivity.start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Without the item animator, the row change caused by the click is applied at once.
        list.setItemAnimator(null);
        list.measure(0, 0);
        // The list is measured and laid out in a 1080 by 5000 area so that child rows exist to
        // read.
        list.layout(0, 0, 1080, 5000);
        assertEquals(6, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("How do I import a video?", ((TextView) first.findViewById(R.id.faq_item_title)).getText().toString());
        TextView answer = first.findViewById(R.id.faq_item_answer);
        assertEquals(View.GONE, answer.getVisibility());

        first.performClick();
        list.measure(0, 0);
        // A second layout rebinds the clicked row so its answer's visibility can be read.
        list.layout(0, 0, 1080, 5000);
        assertEquals(View.VISIBLE, ((TextView) list.getChildAt(0).findViewById(R.id.faq_item_answer)).getVisibility());
        assertEquals("FAQ", ((TextView) activity.findViewById(ResourceIds.toolbarTitle)).getText().toString());
    }
}
