package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;

/** GL texture helpers: upload a bitmap, create frame buffers, delete, check for GL errors. */
public final class TextureUtils {
    public static final int NO_TEXTURE = -1;
    private static final String TAG = "TextureUtils";

    private TextureUtils() {
    }

    /**
     * Some GPUs (older Mali/Adreno drivers before Android 5) read rows wrongly unless a texture's
     * width is a multiple of 8; bitmaps going to them are trimmed to that.
     */
    public static boolean requiresWidthAlignment() {
        return DeviceConfig.requiresWidthAlignment();
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /** Uploads bitmap into texture usedTexId (a new texture when NO_TEXTURE); returns the id. */
    public static int loadTexture(Bitmap bitmap, int usedTexId) {
        return loadTexture(bitmap, usedTexId, false);
    }

    /**
     * Uploads bitmap into texture usedTexId (a new texture when it is NO_TEXTURE); recycle frees
     * the bitmap afterwards. An invalid bitmap leaves the texture as it is and returns usedTexId.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (!isValid(bitmap)) {
            return usedTexId;
        }
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setDefaultParameters();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textures[0] = usedTexId;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /** An empty RGBA texture of the given size. */
    public static int createTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setDefaultParameters();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return textures[0];
    }

    /**
     * A frame buffer with a new texture of width x height attached: {framebuffer, texture}.
     * nearest picks GL_NEAREST filtering instead of GL_LINEAR.
     */
    public static int[] createFramebufferAndTexture(int width, int height, boolean nearest) {
        int[] fbo = new int[1];
        int[] tex = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        int filter = nearest ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, Math.max(width, 1), Math.max(height, 1), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, tex[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return new int[]{fbo[0], tex[0]};
    }

    public static void deleteTexture(int textureId) {
        if (textureId != NO_TEXTURE && textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    public static void deleteFramebuffer(int framebufferId) {
        if (framebufferId > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
    }

    /** Logs (does not throw) a pending GL error; returns true when there was one. */
    public static boolean checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            return true;
        }
        return false;
    }

    private static void setDefaultParameters() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
