/*
 * Lets an item report whether it can be drawn with hardware acceleration in a given Context.
 */
package com.jalralin.graphicproc.graphicsitems;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface HwAccelerationRenderSupported {
    boolean isHwAccelerationRenderSupported(Context context);
}
