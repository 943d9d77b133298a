/*
 * Draws a texture into a chosen frame buffer through a copied 4x4 matrix, at an opacity applied by
 * blending with the constant blend alpha. The GlProgram is built lazily from the native library's
 * default shaders and gets the size last given to setSize. release destroys it, and the next draw
 * builds it again.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Draws a composed layer onto a target frame buffer: through its 4x4 matrix, at an opacity (by
 * the constant blend colour, so no shader uniform is needed).
 */
public class ColorProgram {
    private GlProgram program;
    private float opacity = 1f;
    private int target;
    private int width;
    private int height;
    private final float[] matrix = GlMatrixUtils.identity();

    public void init() {
        if (program == null) {
            program = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                    GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
            program.init();
            // Applies a size that was set before the program existed.
            program.onOutputSizeChanged(width, height);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (program != null) {
            program.onOutputSizeChanged(width, height);
        }
    }

    public void setOpacity(float opacity) {
        // Clamped: 1.5 is stored as 1 and -0.2 as 0.
        this.opacity = Math.max(0f, Math.min(1f, opacity));
    }

    /** The frame buffer drawn into (0: the screen). */
    public void setTarget(int framebufferId) {
        this.target = framebufferId;
    }

    public void setMatrix(float[] values) {
        // A null or shorter array leaves the previous matrix, which is the identity at the start.
        if (values != null && values.length >= 16) {
            System.arraycopy(values, 0, matrix, 0, 16);
        }
    }

    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        init();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Result = source * opacity + destination * (1 - opacity); at opacity 0.25, white over
        // black gives 0.25 grey.
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        GLES20.glBlendColor(0f, 0f, 0f, opacity);
        program.setMvpMatrix(matrix);
        program.onDraw(textureId, vertexBuffer, textureBuffer);
        // Resets the blend alpha to 1; GL_BLEND and the blend function stay set for whatever draws
        // next.
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
    }

    public void release() {
        if (program != null) {
            program.destroy();
            program = null;
        }
    }
}
