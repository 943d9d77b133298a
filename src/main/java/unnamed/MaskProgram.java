/*
 * Draws a cross-fade between two frames into a result frame: the outgoing frame is drawn opaque,
 * then the incoming frame is blended over it with a constant alpha equal to the clamped progress.
 * The GL program is built on the first apply and kept until release, so both calls need a current
 * GL context.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Mixes two clips' frames for a transition: the outgoing frame, then the incoming one laid over
 * it at the request's transitionProgress (0 all outgoing, 1 all incoming). effectIndex picks the
 * transition's mask frame when the transition has a mask sequence.
 */
public class MaskProgram {
    private final Context context;
    private final TexturePool pool;
    private GlProgram program;
    private int width;
    private int height;
    private int effectIndex;

    public MaskProgram(Context context, TexturePool pool) {
        this.context = context;
        this.pool = pool;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public void apply(Frame result, Frame from, Frame to, RenderRequest request) {
        if (program == null) {
            program = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                    GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
            program.init();
        }
        // Progress is clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0; a null request shows
        // the incoming frame fully.
        float progress = request != null ? Math.max(0f, Math.min(1f, request.transitionProgress)) : 1f;
        result.bind();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
        program.setMvpMatrix(GlMatrixUtils.identity());
        program.onDraw(from.getTextureId(), GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        GLES20.glEnable(GLES20.GL_BLEND);
        // With constant alpha p, each pixel becomes to*p + from*(1-p); at p 0.25 that is a quarter
        // incoming and three quarters outgoing.
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        GLES20.glBlendColor(0f, 0f, 0f, progress);
        program.onDraw(to.getTextureId(), GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        // Constant alpha is left at 1 so a later constant-alpha blend does not inherit this
        // transition's progress.
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Unbinds the result so later draws go to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (program != null) {
            program.destroy();
            program = null;
        }
    }
}
