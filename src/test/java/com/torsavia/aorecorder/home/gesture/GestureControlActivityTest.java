/*
 * Drives the shake-gesture settings screen under Robolectric and checks that its choices reach two
 * shared singletons. ScreenRecorder holds the chosen shake action and ShakeController holds the
 * sensitivity. Before each test, setUp gives Common the test application. The test then sets a
 * shake state before building the activity, so that the screen's switch and list start from a
 * known value.
 */
package com.torsavia.aorecorder.home.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.R;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ScreenRecorder;
import unnamed.ShakeControlMode;
import unnamed.ShakeController;

@RunWith(RobolectricTestRunner.class)
public class GestureControlActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, so the screen finds Common already set up with the
        // application.
        Common.init(app);
    }

    /** The settings screen picks what a shake does and how hard the shake must be. */
    @Test
    public void chooseActionAndSensitivity() {
        // A stop action is stored before the screen exists, and the checked-switch assertion below
        // relies on it.
        ScreenRecorder.getInstance().setShakeControlState(ShakeControlMode.SHAKE_CONTROL_STOP);
        GestureControlActivity activity = Robolectric.buildActivity(GestureControlActivity.class).setup().visible().get();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.enable_switch)).isChecked());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list offers four shake actions, and the fourth row (adapter position 3) is the one
        // that selects taking a screenshot.
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT, ScreenRecorder.getInstance().getShakeControlState());

        SeekBar seekBar = activity.findViewById(R.id.sensitivity_seek_bar);
        // Setting the progress from code does not end a touch, so onStopTrackingTouch is called by
        // hand, as a user releasing the thumb would. With progress 1200, the value the controller
        // keeps is asserted to be 800.
        seekBar.setProgress(1200);
        activity.onStopTrackingTouch(seekBar);
        assertEquals(800, ShakeController.getInstance().getCachedMode());
    }
}
