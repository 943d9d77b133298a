/*
 * Allows hardware-accelerated video rendering unless render settings disable it or the device
 * model is flagged as unsupported for video.
 */
package com.jalralin.mvp.presenter;

import android.content.Context;

import androidx.annotation.Keep;

import com.jalralin.graphicproc.graphicsitems.HwAccelerationRenderSupported;

import unnamed.DeviceModels;
import unnamed.RenderSettings;

@Keep
public class VideoHwRenderSupported implements HwAccelerationRenderSupported {
    @Override
    public boolean isHwAccelerationRenderSupported(Context context) {
        try {
            return !RenderSettings.isHwRenderDisabled(context) && !DeviceModels.isVideoHwRenderUnsupported();
        } catch (Throwable e) {
            return true;
        }
    }
}
