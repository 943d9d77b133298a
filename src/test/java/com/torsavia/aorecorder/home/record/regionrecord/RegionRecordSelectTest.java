package com.torsavia.aorecorder.home.record.regionrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.RecorderPrefsKt;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;
import unnamed.SensorTracker;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class RegionRecordSelectTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        RecorderPrefsKt.initMmkv(app);
        ShadowStatFs.registerStats(FileUtils.getMoviesDir(), 262144, 262144, 262144);
        ScreenRecorder.getInstance().setInputSource(RecordAudioSource.FROM_MUTE);
        SensorTracker.getInstance().setRegion(null);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aMovedRegionIsKeptAsScreenFractionsAndRecorded() {
        RegionRecordSelectActivity activity = Robolectric.buildActivity(RegionRecordSelectActivity.class).setup().get();
        View crop = activity.findViewById(ResourceIds.crop_view);
        // the default band is the middle half of the screen; drag it down by a tenth of the screen
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        touch(crop, MotionEvent.ACTION_MOVE, x, y + crop.getHeight() / 10f);
        touch(crop, MotionEvent.ACTION_UP, x, y + crop.getHeight() / 10f);

        activity.findViewById(ResourceIds.img_confirm).performClick();
        SensorTracker.Reading region = SensorTracker.getInstance().getRegion();
        assertEquals(0.35f, region.bounds.top, 0.02f);
        assertEquals(0.85f, region.bounds.bottom, 0.02f);
        assertEquals(0f, region.bounds.left, 0.001f);
        assertEquals(1f, region.bounds.right, 0.001f);
        assertEquals(100, ScreenRecorder.getInstance().getBufferSize());

        ShadowDialog.getLatestDialog().findViewById(ViewIds.cancelButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(StartRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
