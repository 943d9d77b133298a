package com.jalralin.instashot.player;

/**
 * Source time and timeline time of a clip played at a speed: a clip of 4 s of source at speed 2
 * lasts 2 s on the timeline.
 */
public final class SpeedUtils {
    private SpeedUtils() {
    }

    /** Timeline microseconds of sourceUs of source played at speed; a speed of 0 or less counts as 1. */
    public static long applySpeed(long sourceUs, float speed) {
        if (speed <= 0) {
            return sourceUs;
        }
        return (long) (sourceUs / (double) speed);
    }

    public static long convertDuration(long sourceUs, float speed) {
        return applySpeed(sourceUs, speed);
    }

    public static long scaleDuration(long sourceUs, float speed) {
        return applySpeed(sourceUs, speed);
    }
}
