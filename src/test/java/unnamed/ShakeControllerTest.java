/*
 * Checks that ShakeController passes a strong accelerometer reading to its listener and ignores a
 * weak one. The controller is a singleton, so its listener is cleared first, since an earlier test
 * class may have left one tied to another sensor service. A fake accelerometer is then registered
 * with the shadow sensor manager, and listening starts with a lambda that counts calls. Events go
 * straight to the registered listeners, and listening stops at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShakeControllerTest {

    /** A shake stronger than the chosen sensitivity reaches the listener; a weak one does not. */
    @Test
    public void shakeDetection() {
        Application app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // The controller reads settings through MMKV, which must be initialised before first use.
        MMKV.initialize(app.getFilesDir().getPath());
        // a detector an earlier test class made listens on that test's sensor service
        ReflectionHelpers.setField(ShakeController.getInstance(), "shakeListener", null);
        // Sets the sensitivity that the two readings below are chosen against.
        ShakeController.getInstance().setCachedMode(1000);
        AtomicInteger shakes = new AtomicInteger();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ShakeController.getInstance().setSensorListening(true, (Vibrator vibrator) -> shakes.incrementAndGet());
        // A magnitude of 12 along one axis must stay under the sensitivity, so the count stays at
        // 0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, 0f, 12f}).build());
        assertEquals(0, shakes.get());
        // A magnitude of 25 must pass it, so the count becomes exactly 1.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {25f, 0f, 0f}).build());
        assertEquals(1, shakes.get());
        ShakeController.getInstance().setSensorListening(false, null);
    }
}
