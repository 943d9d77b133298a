/*
 * Creates an empty video file in a bare activity's files directory and drives FileRenameHelper's
 * rename dialog on it. A name containing ':' leaves the dialog open with an error on its input
 * layout. A plain name renames the file and reports the new path through the listener's success
 * callback. That callback arrives after the click rather than during it, so the test polls the
 * main looper until it does.
 */
package com.torsavia.aorecorder.home.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileRenameHelperTest {

    /** Rename from the list: a name with a ':' is refused in the dialog, a plain one renames the file. */
    @Test
    public void renameRefusesBadNameThenRenames() throws Exception {
        Common.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File video = new File(activity.getFilesDir(), "AXRecorder_3.mp4");
        // The file must really exist so the rename has a source to move, and the test can later
        // check that it is gone.
        assertTrue(video.createNewFile());
        // A one-element array lets the anonymous listener hand the new path back, since captured
        // locals cannot be reassigned.
        String[] renamed = new String[1];
        // Only onRenameSuccess records anything; the start, permission and failure callbacks do
        // nothing in this test.
        FileRenameHelper helper = new FileRenameHelper(video.getPath(), null, new FileRenameHelper.OnRenameResultListener() {
            @Override
            public void onRenameStart() {
            }

            @Override
            public void requestPermission() {
            }

            @Override
            public void onRenameSuccess(String oldPath, String newPath, Object target) {
                renamed[0] = newPath;
            }

            @Override
            public void onRenameFailed() {
            }
        });

        helper.showRenameDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_edit);
        input.setText("trip:day");
        dialog.findViewById(R.id.btn_ok).performClick();
        TextInputLayout layout = dialog.findViewById(R.id.input_layout);
        // A set error together with a dialog that is still showing means the name was refused
        // without closing the dialog.
        assertNotNull(layout.getError());
        assertTrue(dialog.isShowing());

        input.setText("trip day");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Waits at most 100 rounds of 20 ms, about two seconds, idling the main looper so a
        // callback posted to it can run.
        for (int i = 0; i < 100 && renamed[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The new name keeps the ".mp4" extension and the directory, so "trip day" becomes "trip
        // day.mp4" next to the old file.
        File target = new File(activity.getFilesDir(), "trip day.mp4");
        assertEquals(target.getPath(), renamed[0]);
        assertTrue(target.exists());
        assertFalse(video.exists());
    }
}
