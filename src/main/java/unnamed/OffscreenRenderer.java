package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Draws a texture moved, scaled, turned and faded by transition params ({x, y, scale, rotation,
 * alpha}) into a pooled frame of its size. setStartParams gives the state before the transition
 * moves; setParams the state to draw.
 */
public class OffscreenRenderer {
    private GlProgram program;
    private int width;
    private int height;
    private float[] startParams = {0f, 0f, 1f, 0f, 1f};
    private float[] params = {0f, 0f, 1f, 0f, 1f};

    /** Sets the output size (textureId, format, shared context and depth are not needed here). */
    public void init(int width, int height, int textureId, int format, Object sharedContext, boolean depth) {
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setStartParams(float[] params) {
        if (params != null && params.length >= 5) {
            this.startParams = params.clone();
        }
    }

    public void setParams(float[] params) {
        if (params != null && params.length >= 5) {
            this.params = params.clone();
        }
    }

    public float[] getStartParams() {
        return startParams;
    }

    /** textureId drawn with the params (after mvp; texMatrix is not applied to a 2D texture). */
    public Frame render(int textureId, float[] mvp, float[] texMatrix) {
        if (program == null) {
            program = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                    GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
            program.init();
        }
        Frame frame = ThumbnailCache.getTexturePool().obtain(Math.max(width, 1), Math.max(height, 1));
        frame.bind();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        float[] m = GlMatrixUtils.identity();
        if (mvp != null && mvp.length >= 16) {
            System.arraycopy(mvp, 0, m, 0, 16);
        }
        GlMatrixUtils.translate(m, params[0] * 2f, -params[1] * 2f, 0f);
        GlMatrixUtils.rotate(m, params[3], 0f, 0f, -1f);
        GlMatrixUtils.scale(m, params[2], params[2], 1f);
        program.setMvpMatrix(m);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        GLES20.glBlendColor(0f, 0f, 0f, Math.max(0f, Math.min(1f, params[4])));
        program.onDraw(textureId, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frame;
    }

    public void release() {
        if (program != null) {
            program.destroy();
            program = null;
        }
    }
}
