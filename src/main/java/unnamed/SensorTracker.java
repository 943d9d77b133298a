package unnamed;

import android.graphics.RectF;

/**
 * Holds the selected screen region as fractions of the screen: the region chosen for region
 * recording and the reading used to crop a region screenshot.
 */
public class SensorTracker {
    private static final SensorTracker INSTANCE = new SensorTracker();
    private Reading reading;
    private Reading region;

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
        return region;
    }

    public void setRegion(Reading region) {
        this.region = region;
    }

    public static class Reading {
        public final RectF bounds;
        public final float ratio;

        public Reading(float left, float top, float right, float bottom, float ratio) {
            this.bounds = new RectF(left, top, right, bottom);
            this.ratio = ratio;
        }
    }
}
