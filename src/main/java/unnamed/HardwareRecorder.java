package unnamed;

import android.view.Surface;

/**
 * Device stand-in: this device offers no hardware screen mirror, so tryCreateMirror answers false
 * and FloatingService falls back to the MediaProjection virtual display.
 */
public class HardwareRecorder {
    public static final Holder INSTANCE = new Holder();
    private static final HardwareRecorder RECORDER = new HardwareRecorder();

    public static final class Holder {
        public HardwareRecorder get() {
            return RECORDER;
        }
    }

    public boolean tryCreateMirror(int width, int height, Surface surface) {
        return false;
    }

    public void release() {
    }
}
