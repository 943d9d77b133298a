package com.jalralin.track.layouts;

/**
 * One step of a drag on the track panel: the finger's position and movement, how far the tracks
 * scrolled since the drag began, the slider's offset and width, and the offset the slider is to
 * move by.
 */
class DragInfo {
    float x;
    float y;
    float movedX;
    float movedY;
    float trackScrollOffset;
    float sliderOffsetX;
    float sliderWidth;
    float offsetX;
    float offsetY;
}
