package com.torsavia.aorecorder.brushtools.brush;

/**
 * Told when a finger has finished a stroke on a DoodleView.
 */
public interface OnHandleBrushListener {
    void onStrokeEnd();
}
