package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.WindowManager;

/**
 * Holds the selected screen region as fractions of the screen, the one area last chosen: on the
 * region screen (region) or on the crop overlay (reading). The encoder crops a region or GIF
 * recording to it, and a region screenshot is cropped to it.
 */
public class SensorTracker {
    private static final SensorTracker INSTANCE = new SensorTracker();
    private Reading reading;

    public static SensorTracker getInstance() {
        return INSTANCE;
    }

    public Reading getReading() {
        return reading;
    }

    public void setReading(Reading reading) {
        this.reading = reading;
    }

    public Reading getRegion() {
        return reading;
    }

    public void setRegion(Reading region) {
        this.reading = region;
    }

    public static class Reading {
        public final RectF bounds;
        public final float ratio;
        public final float left, top, right, bottom;
        /** The display rotation (0 to 3) when the area was chosen. */
        public final int orientation;

        public Reading(float left, float top, float right, float bottom, float ratio) {
            this.bounds = new RectF(left, top, right, bottom);
            this.ratio = ratio;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.orientation = ((WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }
    }
}
