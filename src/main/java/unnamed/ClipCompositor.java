/*
 * Draws one layer into a pooled frame of the set size. It builds its two programs on first use
 * (external OES textures and plain 2D textures), clears the frame to transparent, combines the
 * composition and layer matrices, and draws a full quad. The default framebuffer is bound again
 * before returning, and the caller owns and releases the frame. setSize should come before
 * renderClip, and release() drops the programs, which the next render builds again; all of it
 * needs a current GL context.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Draws one clip's current frame (its layer's texture, OES or 2D) into a pooled frame of the
 * output size, placed by the composition transform and the layer's matrix. It remembers the
 * effect id it last drew and the effect frame it blends from (setBlendEffectIndex).
 */
public class ClipCompositor {
    private final Context context;
    private final ResourceManager resources;
    private GlProgram oesProgram;
    private GlProgram textureProgram;
    private int width;
    private int height;
    private int effectId;
    private int blendEffectIndex = -1;
    private final float[] mvp = new float[16];

    public ClipCompositor(Context context, ResourceManager resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setBlendEffectIndex(int index) {
        this.blendEffectIndex = index;
    }

    public int getBlendEffectIndex() {
        return blendEffectIndex;
    }

    /**
     * Each program is built and initialised only while it is null, so after release() the next
     * render creates it anew.
     */
    private void ensurePrograms() {
        String vertex = GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader);
        if (oesProgram == null) {
            oesProgram = new GlProgram(vertex, GPUImageNativeLibrary.a(ShaderKeys.KEY_OESFragmentShader));
            oesProgram.init();
        }
        if (textureProgram == null) {
            textureProgram = new GlProgram(vertex, GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
            textureProgram.init();
        }
    }

    /** The layer's frame at timeUs drawn into a new pooled frame (release it when done). */
    public Frame renderClip(EffectLayer layer, ClipTransform transform, int effectId, int index, long timeUs, boolean blend) {
        this.effectId = effectId;
        ensurePrograms();
        // Clamped to 1, so an unset size of 0 still gives a valid 1x1 frame.
        Frame frame = ThumbnailCache.getTexturePool().obtain(Math.max(width, 1), Math.max(height, 1));
        frame.bind();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With no layer or no texture the frame stays cleared to transparent black and is returned
        // as is.
        if (layer == null || layer.textureId < 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return frame;
        }
        if (transform != null) {
            // mvp = transform × layer matrix: with android.opengl.Matrix's column vectors the
            // layer's matrix acts on the vertices first, then the composition transform.
            Matrix.multiplyMM(mvp, 0, transform.matrix, 0, layer.getMatrix(), 0);
        } else {
            System.arraycopy(layer.getMatrix(), 0, mvp, 0, 16);
        }
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Source colour taken as already multiplied by alpha: result = src + dst·(1 −
            // srcAlpha).
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        if (layer.oes) {
            oesProgram.setMvpMatrix(mvp);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The external texture is bound here on unit 0 while onDraw gets −1 instead of an id;
            // it is unbound afterwards so the binding does not outlast this draw.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, layer.textureId);
            oesProgram.onDraw(-1, GlBuffers.vertexBuffer, textureCoords(layer.textureMatrix));
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        } else {
            textureProgram.setMvpMatrix(mvp);
            textureProgram.onDraw(layer.textureId, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frame;
    }

    /**
     * Runs each (s, t) of the standard quad coordinates through the layer's 4x4 texture matrix as
     * (s, t, 0, 1) and keeps x and y. An identity matrix returns the same coordinates; a matrix
     * that flips t maps (0, 0) to (0, 1). A null matrix, or one not of 16 values, falls back to
     * the default buffer.
     */
    private static FloatBuffer textureCoords(float[] textureMatrix) {
        if (textureMatrix == null || textureMatrix.length != 16) {
            return GlBuffers.textureBuffer;
        }
        float[] coords = GlProgram.TEXTURE;
        float[] out = new float[coords.length];
        float[] in = new float[4];
        float[] res = new float[4];
        for (int i = 0; i < coords.length; i += 2) {
            in[0] = coords[i];
            in[1] = coords[i + 1];
            in[3] = 1f;
            Matrix.multiplyMV(res, 0, textureMatrix, 0, in, 0);
            out[i] = res[0];
            out[i + 1] = res[1];
        }
        return GlProgram.toBuffer(out);
    }

    public void release() {
        if (oesProgram != null) {
            oesProgram.destroy();
            oesProgram = null;
        }
        if (textureProgram != null) {
            textureProgram.destroy();
            textureProgram = null;
        }
    }
}
