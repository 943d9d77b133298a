package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/** What the GPU of the device can do, as the photo filters ask it. */
public final class GpuUtils {
    private GpuUtils() {
    }

    /**
     * The grain filter needs float textures in the fragment shader (GL_OES_texture_float); a
     * device whose GL reports no such extension (or no GL context is current) draws no grain.
     */
    public static boolean isGrainUnsupported(Context context) {
        String extensions = null;
        try {
            extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        } catch (Throwable ignored) {
        }
        return extensions == null || !extensions.contains("GL_OES_texture_float");
    }

    /** The largest texture side, or 2048 when no GL context is current. */
    public static int getMaxTextureSize() {
        int[] size = new int[1];
        try {
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        } catch (Throwable ignored) {
        }
        return size[0] > 0 ? size[0] : 2048;
    }
}
