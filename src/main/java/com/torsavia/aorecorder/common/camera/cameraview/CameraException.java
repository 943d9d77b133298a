package com.torsavia.aorecorder.common.camera.cameraview;

/**
 * A camera failure with its reason code.
 */
public class CameraException extends RuntimeException {
    private final int reason;

    public CameraException(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
