package com.jalralin.instashot.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import androidx.annotation.Keep;

import unnamed.TaskExecutor;

/**
 * The surface one clip is decoded into: an external GL texture with its SurfaceTexture and
 * Surface, made on the GL thread through the executor. The native player writes the decoded
 * frame's size and time here, and the renderer reads the texture.
 */
@Keep
public class SurfaceHolder {
    private final TaskExecutor executor;
    private VideoClipProperty property;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId = -1;
    private final float[] transformMatrix = new float[16];
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile long timestamp = -1;
    private volatile boolean released;

    public SurfaceHolder(TaskExecutor executor) {
        this.executor = executor;
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    public void setProperty(VideoClipProperty property) {
        this.property = property;
    }

    public VideoClipProperty getClipProperty() {
        return property;
    }

    public Object getTag() {
        return property;
    }

    /** Called by the native player, on its own thread: makes the surface on the GL thread. */
    @Keep
    public void createSurface() {
        executor.execute(() -> {
            if (released || surfaceTexture != null) {
                return;
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
        });
    }

    @Keep
    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureId() {
        return textureId;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public boolean isSurfaceValid() {
        return !released && surfaceTexture != null;
    }

    /** Takes the newest decoded image into the texture; GL thread only. */
    public void updateTexImage() {
        if (isSurfaceValid()) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
    }

    /** Called by the native player for each decoded frame. */
    @Keep
    public void setFrameInfo(int width, int height, long timestampUs) {
        frameWidth = width;
        frameHeight = height;
        timestamp = timestampUs;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Keep
    public void release() {
        released = true;
        executor.execute(() -> {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            }
        });
    }
}
