package com.torsavia.aorecorder.brushtools.gestures;

import android.view.MotionEvent;

final class Compat {

    /** The index of the pointer that a POINTER_DOWN or POINTER_UP action is about. */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
