package com.torsavia.aorecorder.common.widget.progress.utils;

/**
 * Where a circular progress arc starts, in degrees clockwise from three o'clock.
 */
public enum ProgressStartPoint {
    DEFAULT(-90),
    LEFT(180),
    RIGHT(0),
    BOTTOM(90);

    private final int degrees;

    ProgressStartPoint(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
