package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.os.Vibrator;

/**
 * Accelerometer listener that reports a shake when the acceleration beyond gravity passes the
 * sensitivity set in ShakeController (500 to 2000, lower is more sensitive), at most once per
 * interval in milliseconds.
 */
public class ShakeDetector implements SensorEventListener {
    private final Vibrator vibrator;
    private final int interval;
    private Listener listener;
    private long lastShakeTime;

    public interface Listener {
        void onShake(Vibrator vibrator);
    }

    public ShakeDetector(Vibrator vibrator, Listener listener, int interval) {
        this.vibrator = vibrator;
        this.listener = listener;
        this.interval = interval;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Detection starts again at once, without waiting out the interval of the last shake.
     */
    public void start() {
        lastShakeTime = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The sensitivity value is a threshold in hundredths of m/s^2 above gravity.
        double force = Math.sqrt(x * x + y * y + z * z) - 9.80665;
        if (force * 100 < ShakeController.getInstance().getCachedMode()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime < interval) {
            return;
        }
        lastShakeTime = now;
        if (listener != null) {
            listener.onShake(vibrator);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
