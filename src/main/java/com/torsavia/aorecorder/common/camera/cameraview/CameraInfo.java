package com.torsavia.aorecorder.common.camera.cameraview;

/**
 * What an opened camera reports.
 */
public class CameraInfo {
    private final Facing facing;

    public CameraInfo(Facing facing) {
        this.facing = facing;
    }
}
