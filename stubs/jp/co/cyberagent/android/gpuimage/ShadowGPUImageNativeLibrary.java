// Stand-in for the native part of the GPU image library behind GPUImageNativeLibrary, a Robolectric
// shadow registered in robolectric.properties: the plain pixel copies (the current frame buffer
// read with glReadPixels into a bitmap; copies of a bitmap's pixels kept under a handle and
// written back). The shader text the library holds stays hidden: a(key) has no stand-in and gives
// null, as do FilterNativeUtils' shader calls (g, c); its picture keys (b, d) give 0, so the
// material files are read as they are stored. Without a GPU on the host the frame buffer reads as
// zeros.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = GPUImageNativeLibrary.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowGPUImageNativeLibrary {
    private static final Map<Long, ByteBuffer> copies = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1L);

    @Implementation
    protected static void copyToBitmap(int x, int y, Bitmap bitmap) {
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        GLES20.glReadPixels(x, y, bitmap.getWidth(), bitmap.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
    }

    @Implementation
    protected static long copyBitmapData(Bitmap bitmap, int byteCount) {
        ByteBuffer copy = ByteBuffer.allocate(byteCount);
        bitmap.copyPixelsToBuffer(copy);
        long handle = nextHandle.getAndIncrement();
        copies.put(handle, copy);
        return handle;
    }

    @Implementation
    protected static void replaceBitmapData(Bitmap bitmap, long handle, int byteCount) {
        ByteBuffer copy = copies.get(handle);
        if (copy != null) {
            copy.rewind();
            copy.limit(Math.min(byteCount, copy.capacity()));
            bitmap.copyPixelsFromBuffer(copy);
        }
    }

    @Implementation
    protected static void releaseBitmapData(long handle) {
        copies.remove(handle);
    }
}
