package com.torsavia.aorecorder.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's screen capture, which Robolectric does not shadow: a granted consent
 * gives a MediaProjection that may capture played sound, and whose virtual display shows the screen
 * as a device does: plain frames (or one lit area of them) drawn into its surface at the rate of
 * the encoder that reads the surface. Robolectric's codec gets the input surface that a video
 * encoder has on a device.
 * An ImageReader reads each frame as one solid RGBA plane.
 */
public class ScreenCaptureShadows {

    /** The video encoders' input surfaces, each with the encoder that reads it. */
    private static final Map<Surface, ShadowEncoder> inputSurfaces = new ConcurrentHashMap<>();
    /** The frame last shown in a surface that is no encoder's (a SurfaceTexture's, which GL draws from). */
    private static volatile Bitmap shown;
    /** The area of the screen (fractions) shown in the frame's colour, the rest black; null: all of it. */
    public static volatile RectF lit;
    /** What GL drew last, top row first. */
    private static volatile Bitmap drawn;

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

        /** The screen shows in the surface until the surface is released. */
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, android.os.Handler handler) {
            if (surface != null) {
                Thread screen = new Thread(() -> showScreen(width, height, surface), "screen");
                screen.setDaemon(true);
                screen.start();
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

    /**
     * The screen: a plain frame, one colour that changes with every frame (in the lit area alone,
     * when one is set), drawn into the surface at the rate of the encoder that reads it (30 frames
     * a second into any other surface).
     */
    private static void showScreen(int width, int height, Surface surface) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ShadowEncoder encoder = inputSurfaces.get(surface);
        long interval = 1000 / (encoder != null ? encoder.frameRate() : 30);
        try {
            for (int n = 0; surface.isValid(); n++) {
                frame.eraseColor(Color.HSVToColor(new float[]{n * 10 % 360, 1f, 1f}));
                RectF area = lit;
                for (int y = 0; area != null && y < height; y++) {
                    int[] row = new int[width];
                    frame.getPixels(row, 0, width, 0, y, width, 1);
                    for (int x = 0; x < width; x++) {
                        row[x] = area.contains((x + 0.5f) / width, (y + 0.5f) / height) ? row[x] : Color.BLACK;
                    }
                    frame.setPixels(row, 0, width, 0, y, width, 1);
                }
                if (encoder != null) {
                    encoder.takeFrame(frame);
                } else {
                    shown = frame.copy(Bitmap.Config.ARGB_8888, false);
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawBitmap(frame, 0, 0, null);
                    surface.unlockCanvasAndPost(canvas);
                }
                Thread.sleep(interval);
            }
        } catch (InterruptedException | RuntimeException e) {
            // the surface went away with its consumer
        }
    }

    /**
     * The GPU, which Robolectric does not have, for a textured quad: a draw copies the area of the
     * frame last shown in the capture's SurfaceTexture that the texture coordinates pick (their
     * bounds, t from the top) onto the area of the viewport that the vertices cover (the rest
     * black); glReadPixels gives what was drawn bottom row first, as GL does, and a swap of an
     * encoder's window surface hands it to the encoder. readBacks counts the frames read back.
     */
    @Implements(GLES20.class)
    public static class ShadowGpu extends ShadowGLES20 {
        public static final AtomicInteger readBacks = new AtomicInteger();
        private static final RectF[] attributes = new RectF[2];
        private static final int[] viewport = new int[2];

        @Implementation
        protected static int glGetAttribLocation(int program, String name) {
            return name.equals("aTextureCoord") ? 1 : 0;
        }

        @Implementation
        protected static void glViewport(int x, int y, int width, int height) {
            viewport[0] = width;
            viewport[1] = height;
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
            FloatBuffer coords = ((FloatBuffer) pointer).duplicate();
            RectF bounds = new RectF(coords.get(0), coords.get(1), coords.get(0), coords.get(1));
            while (coords.remaining() >= 2) {
                bounds.union(coords.get(), coords.get());
            }
            attributes[index] = bounds;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            Bitmap frame = shown;
            if (frame == null) {
                return;
            }
            RectF from = attributes[1], to = attributes[0];
            int w = viewport[0], h = viewport[1];
            Bitmap part = Bitmap.createBitmap(frame, Math.round(from.left * frame.getWidth()), Math.round(from.top * frame.getHeight()),
                    Math.round(from.width() * frame.getWidth()), Math.round(from.height() * frame.getHeight()));
            int left = Math.round((to.left + 1) / 2 * w), top = Math.round((1 - to.bottom) / 2 * h);
            part = Bitmap.createScaledBitmap(part, Math.round(to.width() / 2 * w), Math.round(to.height() / 2 * h), false);
            int[] pixels = new int[part.getWidth() * part.getHeight()];
            part.getPixels(pixels, 0, part.getWidth(), 0, 0, part.getWidth(), part.getHeight());
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            output.eraseColor(Color.BLACK);
            output.setPixels(pixels, 0, part.getWidth(), left, top, part.getWidth(), part.getHeight());
            drawn = output;
        }

        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            Bitmap frame = drawn;
            if (frame != null) {
                Matrix flip = new Matrix();
                flip.postScale(1, -1);
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, false);
                Bitmap.createBitmap(scaled, 0, 0, width, height, flip, false).copyPixelsToBuffer(pixels);
                readBacks.incrementAndGet();
            }
        }
    }

    /**
     * Robolectric's bitmaps keep no pixels when made from another through a matrix: here the
     * pixels are mapped through it, as on a device, for a matrix that scales and moves (a flip).
     */
    @Implements(Bitmap.class)
    public static class ShadowMatrixBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
            if (m == null || m.isIdentity()) {
                return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, m, filter);
            }
            RectF bounds = new RectF(0, 0, width, height);
            m.mapRect(bounds);
            Bitmap mapped = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
            Matrix inverse = new Matrix();
            m.invert(inverse);
            int[] row = new int[width];
            int[] mappedRow = new int[mapped.getWidth()];
            float[] point = new float[2];
            for (int v = 0; v < mapped.getHeight(); v++) {
                for (int u = 0; u < mappedRow.length; u++) {
                    point[0] = bounds.left + u + 0.5f;
                    point[1] = bounds.top + v + 0.5f;
                    inverse.mapPoints(point);
                    int sx = Math.min(width - 1, Math.max(0, (int) point[0]));
                    int sy = Math.min(height - 1, Math.max(0, (int) point[1]));
                    if (u == 0) {
                        source.getPixels(row, 0, width, x, y + sy, width, 1);
                    }
                    mappedRow[u] = row[sx];
                }
                mapped.setPixels(mappedRow, 0, mappedRow.length, 0, v, mappedRow.length, 1);
            }
            return mapped;
        }
    }

    /** EGL as far as its window surfaces: a swap hands what GL drew to the encoder whose input surface it is. */
    @Implements(EGL14.class)
    public static class ShadowEgl extends ShadowEGL14 {
        private static final Map<EGLSurface, Surface> windows = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            windows.put(surface, (Surface) window);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface window = windows.get(surface);
            ShadowEncoder encoder = window != null ? inputSurfaces.get(window) : null;
            Bitmap frame = drawn;
            if (encoder != null && frame != null) {
                encoder.takeFrame(frame);
            }
            return true;
        }
    }

    /** Robolectric's codec, with the input surface of a video encoder: the frames shown in it are its input. */
    @Implements(MediaCodec.class)
    public static class ShadowEncoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;
        private Surface input;

        @Implementation
        protected Surface createInputSurface() {
            input = new Surface(new SurfaceTexture(false));
            inputSurfaces.put(input, this);
            return input;
        }

        private int frameRate() {
            MediaFormat format = codec.getInputFormat();
            return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        }

        /**
         * A frame shown in the input surface becomes an input buffer stamped with the time it was
         * shown: its first pixels, as many as the buffer holds. While the encoder is behind, frames
         * are dropped.
         */
        private synchronized void takeFrame(Bitmap frame) {
            if (!input.isValid()) {
                return;
            }
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                int[] pixels = new int[Math.min(buffer.remaining() / 4, frame.getWidth())];
                frame.getPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
                buffer.asIntBuffer().put(pixels);
                codec.queueInputBuffer(index, 0, pixels.length * 4, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            }
        }

        /** No frame follows: an empty buffer marks the end of the stream. */
        @Implementation
        protected synchronized void signalEndOfInputStream() {
            closeInput();
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        @Implementation
        protected synchronized void native_release() {
            closeInput();
        }

        private void closeInput() {
            if (input != null) {
                inputSurfaces.remove(input);
                input.release();
            }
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
