/*
 * Relays display rotation changes, reported as Surface rotation values 0 to 3, to one listener.
 * The constructor reports the current rotation through onInitRotation and only then enables the
 * sensor, so the initial value always arrives before any change. Each sensor event re-reads the
 * display rotation and is forwarded only when it differs from the last value. release() stops the
 * events.
 */
package com.torsavia.aorecorder.common.utils;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Follows the display rotation (0 to 3) from the orientation sensor while a recording runs: the
 * listener hears the rotation at the start, then each change, until release.
 */
public class SensorOrientationManager extends OrientationEventListener {

    public interface OrientationChanged {
        void onOrientationChanged(int rotation);

        void onInitRotation(int rotation);
    }

    private final WindowManager windowManager;
    private final OrientationChanged listener;
    /**
     * Last rotation passed to the listener; compared against each sensor event so repeated events
     * for the same rotation are dropped.
     */
    private int rotation;

    public SensorOrientationManager(Context context, OrientationChanged listener) {
        super(context);
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rotation = windowManager.getDefaultDisplay().getRotation();
        listener.onInitRotation(rotation);
        enable();
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // ORIENTATION_UNKNOWN comes when the device lies flat; the display rotation is left as it
        // was.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // The sensor's degrees are not used; the display's own rotation decides, so a small tilt
        // that leaves the display unrotated triggers no callback.
        int current = windowManager.getDefaultDisplay().getRotation();
        if (current != rotation) {
            rotation = current;
            listener.onOrientationChanged(current);
        }
    }

    public void release() {
        disable();
    }
}
