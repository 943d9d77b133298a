package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Draws a frame on the GL thread: a decoded video frame (an external OES texture of a
 * SurfaceTexture, draw) into the frame buffer that is bound, or a finished composition (a 2D
 * texture, drawTexture) onto the screen surface. The texture matrix (the SurfaceTexture's) is
 * applied to the texture coordinates, the transform to the vertices. Subclasses hear of the
 * output size (onSizeChanged) and of every finished draw (onFrameDrawn).
 */
public class FrameRenderer {
    private GlProgram oesProgram;
    private GlProgram textureProgram;
    private final float[] textureMatrix = new float[16];
    private final float[] transform = new float[16];
    private int width;
    private int height;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean initialized;

    public FrameRenderer() {
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(transform, 0);
    }

    /** Compiles the two programs; must run on the GL thread. */
    public void init() {
        if (initialized) {
            return;
        }
        String vertex = GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader);
        oesProgram = new GlProgram(vertex, GPUImageNativeLibrary.a(ShaderKeys.KEY_OESFragmentShader));
        textureProgram = new GlProgram(vertex, GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
        oesProgram.init();
        textureProgram.init();
        initialized = true;
    }

    /** Size of the offscreen output that draw renders at. */
    public void setSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        onSizeChanged(width, height);
    }

    /** Size of the screen surface drawTexture renders onto. */
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTextureMatrix(float[] matrix) {
        if (matrix != null) {
            System.arraycopy(matrix, 0, textureMatrix, 0, 16);
        }
    }

    public void setTransform(float[] matrix) {
        if (matrix != null) {
            System.arraycopy(matrix, 0, transform, 0, 16);
        }
    }

    /** Hook: the output size changed. */
    protected void onSizeChanged(int width, int height) {
    }

    /** Hook: a frame has been drawn into the bound frame buffer (still bound). */
    protected void onFrameDrawn(int width, int height) {
    }

    /**
     * Draws the external (OES) texture of a decoded frame, shown at timestampUs, over the whole
     * output of the bound frame buffer.
     */
    public void draw(long timestampUs, int oesTextureId) {
        init();
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        oesProgram.setMvpMatrix(transform);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        oesProgram.onDraw(-1, GlBuffers.vertexBuffer, transformedTextureCoords());
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        onFrameDrawn(width, height);
    }

    /** Draws a 2D texture over the whole screen surface (frame buffer 0). */
    public void drawTexture(int textureId) {
        init();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        textureProgram.setMvpMatrix(transform);
        textureProgram.onDraw(textureId, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
    }

    /** Waits for the GPU and frees the programs. */
    public void finish() {
        GLES20.glFinish();
        release();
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
        initialized = false;
    }

    /** The quad's texture coordinates multiplied by the texture matrix. */
    private FloatBuffer transformedTextureCoords() {
        float[] coords = GlProgram.TEXTURE;
        float[] out = new float[coords.length];
        float[] in = new float[4];
        float[] res = new float[4];
        for (int i = 0; i < coords.length; i += 2) {
            in[0] = coords[i];
            in[1] = coords[i + 1];
            in[2] = 0f;
            in[3] = 1f;
            Matrix.multiplyMV(res, 0, textureMatrix, 0, in, 0);
            out[i] = res[0];
            out[i + 1] = res[1];
        }
        return GlProgram.toBuffer(out);
    }
}
