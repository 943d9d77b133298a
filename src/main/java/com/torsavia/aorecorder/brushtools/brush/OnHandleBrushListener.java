package com.torsavia.aorecorder.brushtools.brush;

/**
 * Follows the strokes on a DoodleView (the photo editor's brush panel is one).
 */
public interface OnHandleBrushListener {
    /** True to keep the touch from drawing. */
    boolean interceptBrush();

    /** A finger has finished a stroke. */
    void onBrushDrawn();
}
