/*
 * Checks when the rating prompt appears and what the rating dialog does. RateUtils.getRateType
 * reads the saved-recording count from the default preferences and returns 2 at milestone counts
 * and -1 otherwise. RateActivity shows the dialog. A good rating stores hasRated, which silences
 * later prompts, while closing the dialog without rating leaves them on.
 */
package com.torsavia.aorecorder.home.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.evaluation.EvaluationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Before
    public void appStart() {
        Common.init(RuntimeEnvironment.getApplication());
        // SPUtils keeps its preference objects across tests: start from an empty store.
        SPUtils.getPrefs("ao_recorder_def").edit().clear().commit();
    }

    /**
     * Writes the count under the key getRateType reads, then returns the type it yields.
     */
    private int typeAtSaveCount(int count) {
        SPUtils.putDefaultInt("saveSucsCountForRate", count);
        return RateUtils.getRateType(false);
    }

    /** The prompt comes at the 1st, 3rd, 6th, 10th and 14th saved recording only. */
    @Test
    public void promptOnlyAtMilestoneSaveCounts() {
        // Covers counts 0 to 15, so both sides of each milestone are checked. For example, 2 gives
        // -1, 3 gives 2, and 15 gives -1 after the last milestone at 14.
        for (int count = 0; count <= 15; count++) {
            boolean milestone = count == 1 || count == 3 || count == 6 || count == 10 || count == 14;
            assertEquals("count " + count, milestone ? 2 : -1, typeAtSaveCount(count));
        }
    }

    /** A good rating sends the user to the store, closes the screen and stops all later prompts, deletes' included. */
    @Test
    public void ratingDialogRatesOnceAndForAll() {
        // The dialog type passed is 2, the same value getRateType returns at a milestone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class).putExtra("rateDialogType", 2);
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((RatingBar) shadowOf(dialog).getView()).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the click posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The store is opened with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertTrue(SPUtils.getDefaultBoolean("hasRated", false));
        // Once rated, even milestone count 3 gives -1.
        assertEquals(-1, typeAtSaveCount(3));
        // Deleting a video and asking for a prompt starts nothing either, because hasRated is set.
        EvaluationHelper.getInstance().onVideoDeleted(System.currentTimeMillis(), true);
        EvaluationHelper.getInstance().showIfNeeded(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Closing the dialog without rating closes the screen; the next milestone still prompts. */
    @Test
    public void closingWithoutRatingKeepsPrompting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class).putExtra("rateDialogType", 2);
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        // Dismissing the dialog without a rating.
        ShadowAlertDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // hasRated stays unset, so milestone count 6 still gives 2.
        assertEquals(2, typeAtSaveCount(6));
    }
}
