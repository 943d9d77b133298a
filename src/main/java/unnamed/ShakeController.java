/*
 * Process-wide singleton that switches accelerometer shake detection on and off and caches the
 * gesture sensitivity setting in memory. The sensor manager, vibrator and detector are created on
 * the first enable call and then reused. Later enable calls only swap the detector's callback.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeController {

    private SensorManager sensorManager;
    private Vibrator vibrator;

    private ShakeDetector shakeListener;

    /**
     * -1 marks "not loaded yet". getCachedMode reads preferences once and serves the field from
     * then on.
     */
    private int cachedMode = -1;

    private ShakeController() {
    }

    public static ShakeController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getCachedMode() {
        if (cachedMode == -1) {
            cachedMode = RecorderPrefsKt.getGestureSensitivityValue();
        }
        return cachedMode;
    }

    /**
     * Updates the cache and persists the value, so later reads never go back to preferences.
     */
    public void setCachedMode(int value) {
        this.cachedMode = value;
        RecorderPrefsKt.setGestureSensitivityValue(cachedMode);
    }

    public void setSensorListening(boolean on, ShakeDetector.Listener callback) {
        if (on) {
            if (shakeListener == null) {
                sensorManager = (SensorManager) AppContext.get().getSystemService(Context.SENSOR_SERVICE);
                vibrator = (Vibrator) AppContext.get().getSystemService(Context.VIBRATOR_SERVICE);
                shakeListener = new ShakeDetector(vibrator, callback, 100);
            } else {
                shakeListener.setListener(callback);
            }
            // Registration happens on every enable call, whether the detector is new or reused.
            sensorManager.registerListener(shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            // Disabling before any enable does nothing, since no sensor manager exists yet.
            if (sensorManager == null) {
                return;
            }
            sensorManager.unregisterListener(shakeListener);
        }
    }

    /**
     * Holder idiom: the instance is built the first time getInstance runs. JVM class
     * initialization makes that construction happen only once.
     */
    private static class SingletonHolder {
        private static final ShakeController INSTANCE = new ShakeController();
    }
}
