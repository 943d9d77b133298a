/*
 * Draws the whole external texture over the full viewport, with fixed texture coordinates covering
 * 0 to 1 on both axes. The matrix and the quad come from FrameFactory by reference, so its matrix
 * changes show on the next draw.
 */
package com.torsavia.aorecorder.recorder.gldraw;

import android.opengl.GLES20;

import com.torsavia.aorecorder.recorder.glutils.Drawable2d;
import com.torsavia.aorecorder.recorder.glutils.GlUtil;
import com.torsavia.aorecorder.recorder.glutils.Texture2dProgram;

import java.nio.FloatBuffer;

public class NormalDrawFrame implements ITextureDrawFrame {
    protected static final float textureCoords[] = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };
    /**
     * One buffer is shared by every instance because the coordinates never change.
     */
    protected static final FloatBuffer textureBuffer = GlUtil.createFloatBuffer(textureCoords);

    protected float[] matrix;
    protected Drawable2d rect;
    protected Texture2dProgram program;

    int viewWidth, viewHeight;

    public NormalDrawFrame(Texture2dProgram program, float[] matrix, Drawable2d rect, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.program = program;
        this.matrix = matrix;
        this.rect = rect;
        // Restores the quad's full-size vertices in case an earlier setRegion narrowed the shared
        // rectangle.
        rect.resetVertices();
    }

    @Override
    public void drawFrame(int textureId, float[] encTransform, int stride) {
        // Maps the output to the whole encoder size on every frame.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        program.draw(matrix, rect.getVertexArray(), 0, rect.getVertexCount(), rect.getCoordsPerVertex(), rect.getVertexStride(), encTransform, textureBuffer, textureId, stride);
    }

    @Override
    public void release() {
        // The null check makes a second release a no-op.
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
