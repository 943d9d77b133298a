/*
 * Builds a touch gesture detector suited to the running SDK level and attaches the listeners to
 * it.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.content.Context;
import android.os.Build;

import com.torsavia.aorecorder.common.gesture.OnGestureListener;

public final class VersionedGestureDetector {

    /**
     * Below Eclair it returns a CupcakeGestureDetector, below Froyo an EclairGestureDetector, and
     * from Froyo on a FroyoGestureDetector whose minimum scale span is set to 2, so pinches
     * register with the fingers close together.
     */
    public static GestureDetector create(Context context, OnGestureListener listener) {
        GestureDetector detector;
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new EclairGestureDetector(context);
        } else {
            FroyoGestureDetector froyoDetector = new FroyoGestureDetector(context);
            froyoDetector.setMinSpan(2);
            detector = froyoDetector;
        }
        detector.setGestureListener(listener);
        return detector;
    }

    /**
     * Returns the same detector as create, with the rotate listener set afterwards.
     */
    public static GestureDetector createWithRotate(Context context, OnGestureListener listener, RotateGestureDetector.OnRotateGestureListener rotateListener) {
        GestureDetector detector = create(context, listener);
        detector.setRotateListener(rotateListener);
        return detector;
    }
}
