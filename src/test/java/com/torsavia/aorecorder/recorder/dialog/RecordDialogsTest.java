/*
 * Drives two settings dialogs inside a bare activity under Robolectric, then checks what each
 * stores in preferences, what it puts in the recording singletons and what it reports through its
 * callback. Each test builds a dialog whose lambda writes into picked and shows it. It drains the
 * main looper so the list can bind its rows, and lays the list out through list. It then clicks
 * rows and buttons by id before asserting.
 */
package com.torsavia.aorecorder.recorder.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.internalapp.InternalAudioListActivity;
import com.torsavia.aorecorder.recorder.R;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record tab's audio-source and orientation dialogs, on the screen that opens them. */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogsTest {
    private Application app;
    private AppCompatActivity activity;
    /**
     * Slots that the callbacks write into, with -1 meaning no callback has run yet. JUnit 4 builds
     * a fresh instance for each test method, so values never carry over from one test to the next.
     */
    private final int[] picked = {-1, -1};

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        // Common and ARouter are initialised before any dialog is built. The activity only lends
        // the dialogs a context and a window.
        Common.init(app);
        ARouter.init(app);
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private static RecyclerView list(android.app.Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.C);
        // A RecyclerView creates child views only after measure and layout. measure(0, 0) passes
        // unspecified specs, and the 1000 by 2000 frame leaves room for the rows the tests reach
        // by index, up to child 3.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void audioSourceIsStoredOnConfirmAndTheLinkOpensTheAppList() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAudioSettingDialog dialog = new RecordAudioSettingDialog(activity, RecordAudioSource.FROM_MIC, (title, which) -> picked[0] = which);
        dialog.show();
        // Runs the work posted by show(), so the adapter has bound its rows before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        list(dialog).getChildAt(3).performClick();
        // list measures and lays out again on each call, so this lookup sees the rows as they
        // stand after the first click.
        list(dialog).getChildAt(3).findViewById(R.id.M).performClick();
        assertEquals(InternalAudioListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.a).performClick();
        // Row 3 must map to FROM_INTERNAL_AND_MIC in three places that have to agree: the int
        // under RecordAudioSource in MMKV, the source held by the RecordManager singleton, and the
        // index 3 passed to the callback.
        assertEquals(RecordAudioSource.FROM_INTERNAL_AND_MIC.getValue(), MMKVUtils.getInt("RecordAudioSource", -1));
        assertEquals(RecordAudioSource.FROM_INTERNAL_AND_MIC, RecordManager.getInstance().getAudioSource());
        assertEquals(3, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orientationIsSavedOnConfirmAndRegionSwitchesTheRecordType() {
        OrientationRegionDialog dialog = new OrientationRegionDialog(activity, (orientation, mode) -> {
            picked[0] = orientation;
            picked[1] = mode;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        list(dialog).getChildAt(1).findViewById(R.id.b).performClick();
        dialog.findViewById(R.id.m).performClick();
        // Row 1 is expected to give orientation 1 in the SPUtils key Orientation, in the AppConfig
        // singleton and in the callback's first argument.
        assertEquals(1, SPUtils.getDefaultInt("Orientation", -1));
        assertEquals(1, AppConfig.getInstance().getOrientation());
        assertEquals(1, picked[0]);

        // A second dialog whose callback records only mode. After the click on I, the value 100 is
        // expected both as RecordManager's record type and as the callback's mode, and the dialog
        // must be closed.
        OrientationRegionDialog region = new OrientationRegionDialog(activity, (orientation, mode) -> picked[1] = mode);
        region.show();
        region.findViewById(R.id.I).performClick();
        assertEquals(100, RecordManager.getInstance().getRecordType());
        assertEquals(100, picked[1]);
        assertFalse(region.isShowing());
    }
}
