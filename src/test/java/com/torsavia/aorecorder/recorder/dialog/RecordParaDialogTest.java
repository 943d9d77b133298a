/*
 * Checks a three-list parameter dialog. Each row tapped is saved at once under its own SPUtils
 * key, while the callback reports the texts of the picked rows. Between picks the test clicks w
 * and g, picks a row on the next list by its shown text through tapOption, and reads the stored
 * value right after each tap.
 */
package com.torsavia.aorecorder.recorder.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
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
public class RecordParaDialogTest {
    private AppCompatActivity activity;

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // MMKV gets its root directory under the app's files dir before any dialog is built.
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private void tapOption(RecordParaDialog dialog, int listId, String text) {
        // Idles first, so that a list which has just become visible has bound its adapter's rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(listId);
        // Exact specs of 4000 by 200 make the list create views for every row that fits that
        // frame. A row outside the frame has no child view, and the search ends in the not-listed
        // error.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(R.id.b);
            android.widget.TextView value = list.getChildAt(i).findViewById(R.id.q);
            // Rows are matched by the text in q, using contentEquals because getText returns a
            // CharSequence. The click goes to b in the same row, and only the first match is
            // clicked.
            if (text.contentEquals(value.getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void eachPickIsStoredAndOkReportsTheShownValues() {
        final String[] reported = new String[3];
        RecordParaDialog dialog = new RecordParaDialog(activity, "720P", "Adaptive", "Adaptive",
                (resolution, bitrate, fps) -> {
                    reported[0] = resolution;
                    reported[1] = bitrate;
                    reported[2] = fps;
                });
        dialog.show();

        tapOption(dialog, R.id.F, "1080P");
        // 1080P is stored as 0, not as its text, so the stored value is a number for the row
        // rather than what the row shows.
        assertEquals(0, SPUtils.getDefaultInt("Resolution", -1));

        dialog.findViewById(R.id.w).performClick();
        tapOption(dialog, R.id.A, "8Mbps");
        // In the same way, 8Mbps is stored as 5 under Quality, and 30FPS is stored as 6 under Fps
        // below.
        assertEquals(5, SPUtils.getDefaultInt("Quality", -1));

        dialog.findViewById(R.id.g).performClick();
        tapOption(dialog, R.id.j, "30FPS");
        assertEquals(6, SPUtils.getDefaultInt("Fps", -1));

        dialog.findViewById(R.id.a).performClick();
        // The callback gets texts, not the stored ints, so the same pick reads as "1080P" here and
        // as 0 in SPUtils.
        assertEquals("1080P", reported[0]);
        assertEquals("8Mbps", reported[1]);
        assertEquals("30FPS", reported[2]);
        assertFalse(dialog.isShowing());
    }
}
