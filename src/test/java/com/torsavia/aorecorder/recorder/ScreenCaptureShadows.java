package com.torsavia.aorecorder.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's screen capture, which Robolectric does not shadow: a granted consent
 * gives a MediaProjection that may capture played sound and whose virtual display mirrors a plain
 * screen: it posts a frame to its surface every 16 ms for a second, and an ImageReader reads each
 * frame as one solid RGBA plane.
 */
public class ScreenCaptureShadows {

    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            if (resultCode != Activity.RESULT_OK || resultData == null) {
                return null;
            }
            return ReflectionHelpers.callConstructor(MediaProjection.class,
                    ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                    ReflectionHelpers.ClassParameter.from(IMediaProjection.class, null));
        }
    }

    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, android.os.Handler handler) {
            for (int frame = 1; surface != null && frame <= 60; frame++) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                }, 16L * frame);
            }
            return null;
        }

        @Implementation
        protected void stop() {
        }

        /** The system side of the projection: it allows capturing the sound other apps play. */
        @Implementation
        protected IMediaProjection getProjection() {
            return (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                    new Class<?>[]{IMediaProjection.class},
                    (proxy, method, args) -> method.getName().equals("canProjectAudio") ? Boolean.TRUE
                            : method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? 0 : null);
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowMirroredImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            ByteBuffer pixels = ByteBuffer.allocate(getWidth() * getHeight() * 4);
            while (pixels.hasRemaining()) {
                pixels.put((byte) 40).put((byte) 120).put((byte) 200).put((byte) 255);
            }
            pixels.rewind();
            return new Image.Plane[]{new Image.Plane() {
                @Override public int getRowStride() { return getWidth() * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }
}
