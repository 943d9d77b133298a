/*
 * Opens a single-list settings dialog for type 3 and for type 4 and taps rows by their titles,
 * showing that the two types commit in different ways. For type 3 a tap stores the value at once,
 * but the callback waits for dialog_confirm. For type 4 the confirm button is gone, and one tap
 * stores the value, calls back and closes the dialog. open shows the dialog and drains the looper,
 * and tap clicks item_root in the row whose item_title matches.
 */
package com.torsavia.aorecorder.recorder.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordSingleParaDialogTest {
    private AppCompatActivity activity;
    /**
     * Holds the index and the type from the last callback. They stay -1 until a callback arrives,
     * which is how a test sees that none has run.
     */
    private final int[] picked = {-1, -1};

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private RecordSingleParaDialog open(int type) {
        // The type passed to the constructor comes back as t, so picked[1] tells which dialog
        // answered.
        RecordSingleParaDialog dialog = new RecordSingleParaDialog(activity, "title", type, (index, t) -> {
            picked[0] = index;
            picked[1] = t;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void tap(RecordSingleParaDialog dialog, String text) {
        RecyclerView list = dialog.findViewById(R.id.dialog_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            // Only the first row whose title matches is clicked. If no row matches, the test fails
            // with the text it looked for.
            if (text.contentEquals(title.getText())) {
                list.getChildAt(i).findViewById(R.id.item_root).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void orientationWaitsForConfirmAndCountdownCommitsOnTap() {
        RecordSingleParaDialog orientation = open(3);
        tap(orientation, "Landscape");
        // Landscape is already stored as 1 in SPUtils and AppConfig while picked[0] is still -1
        // and the dialog still shows. Storing happens on tap, and the callback only on confirm.
        assertEquals(1, SPUtils.getDefaultInt("Orientation", -1));
        assertEquals(1, AppConfig.getInstance().getOrientation());
        assertEquals(-1, picked[0]);
        assertTrue(orientation.isShowing());
        orientation.findViewById(R.id.dialog_confirm).performClick();
        // Confirm then reports index 1 with type 3 and closes the dialog.
        assertEquals(1, picked[0]);
        assertEquals(3, picked[1]);
        assertFalse(orientation.isShowing());

        RecordSingleParaDialog countdown = open(4);
        // For type 4 the confirm button is GONE, so the row tap itself has to finish the choice.
        assertEquals(View.GONE, countdown.findViewById(R.id.dialog_confirm).getVisibility());
        tap(countdown, "5s");
        // 5s is stored as 2 under CountdownBeforeStart, and the same tap calls back with index 2
        // and type 4 and closes the dialog.
        assertEquals(2, SPUtils.getDefaultInt("CountdownBeforeStart", -1));
        assertEquals(2, picked[0]);
        assertEquals(4, picked[1]);
        assertFalse(countdown.isShowing());
    }
}
