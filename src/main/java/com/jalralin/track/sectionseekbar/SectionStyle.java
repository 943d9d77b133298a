/*
 * Holds the color, offsets, drawables and marker width that the section decoration reads each time
 * it draws.
 */
package com.jalralin.track.sectionseekbar;

import android.graphics.drawable.Drawable;

class SectionStyle {
    int color;
    float startOffset;
    float endOffset;
    Drawable startDrawable;
    float inset;
    Drawable markerDrawable;
    float markerWidth;
}
