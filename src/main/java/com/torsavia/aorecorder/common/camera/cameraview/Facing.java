package com.torsavia.aorecorder.common.camera.cameraview;

/**
 * Which camera the face cam shows.
 */
public enum Facing {
    BACK, FRONT
}
