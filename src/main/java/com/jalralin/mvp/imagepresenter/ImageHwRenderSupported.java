/*
 * Allows hardware-accelerated image rendering unless render settings disable it or the device
 * model is flagged as unsupported for images.
 */
package com.jalralin.mvp.imagepresenter;

import android.content.Context;

import androidx.annotation.Keep;

import com.jalralin.graphicproc.graphicsitems.HwAccelerationRenderSupported;

import unnamed.DeviceModels;
import unnamed.RenderSettings;

@Keep
public class ImageHwRenderSupported implements HwAccelerationRenderSupported {
    @Override
    public boolean isHwAccelerationRenderSupported(Context context) {
        try {
            return !RenderSettings.isHwRenderDisabled(context) && !DeviceModels.isImageHwRenderUnsupported();
        } catch (Throwable e) {
            return true;
        }
    }
}
