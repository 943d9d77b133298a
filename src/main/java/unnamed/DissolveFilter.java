package unnamed;

import android.opengl.GLES20;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/** The export's dissolve transition (kind 8). */
public class DissolveFilter extends SizeTracker {
    private GlProgram program;

    public DissolveFilter(GlContext context) {
        super(context);
    }

    private GlProgram program() {
        if (program == null) {
            program = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                    GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
            program.init();
        }
        return program;
    }

    private void draw(int texture, float[] matrix, float alpha) {
        GlProgram p = program();
        p.setMvpMatrix(matrix != null ? matrix : GlMatrixUtils.identity());
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        GLES20.glBlendColor(0f, 0f, 0f, Math.max(0f, Math.min(1f, alpha)));
        p.onDraw(texture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The transition of kind id at progress (0..1) from the from frame to the to frame, drawn into
     * a new pooled frame (release it when done). texture is the incoming picture prepared for the
     * transition (the to frame's texture when it is -1).
     */
    public Frame render(int id, Frame from, Frame to, float progress, List<TransitionUtils.TransitionStep> steps, int texture) {
        Frame out = ThumbnailCache.getTexturePool().obtain(Math.max(width, 1), Math.max(height, 1));
        out.bind();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        float p = Math.max(0f, Math.min(1f, progress));
        int incoming = texture >= 0 ? texture : to.getTextureId();
        // Cross-fade.
        draw(from.getTextureId(), null, 1f);
        draw(incoming, null, p);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return out;
    }

    public void release() {
        if (program != null) {
            program.destroy();
            program = null;
        }
    }
}
