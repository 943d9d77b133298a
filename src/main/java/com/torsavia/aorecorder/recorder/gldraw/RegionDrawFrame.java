/*
 * Draws only a crop of the external texture, setting both the texture coordinates and the quad's
 * vertices to the same crop bounds. Those bounds are read from RegionRecordManager at construction
 * and can be replaced later through setCrop. Each frame clears to black, then draws the quad with
 * a buffer built from the current coordinates, so a crop change shows on the next frame.
 */
package com.torsavia.aorecorder.recorder.gldraw;

import android.opengl.GLES20;

import com.torsavia.aorecorder.common.utils.regionrecord.RegionRecordManager;
import com.torsavia.aorecorder.recorder.glutils.Drawable2d;
import com.torsavia.aorecorder.recorder.glutils.GlUtil;
import com.torsavia.aorecorder.recorder.glutils.Texture2dProgram;

import java.nio.FloatBuffer;

public class RegionDrawFrame implements ITextureDrawFrame {
    /**
     * Vertex order is bottom-left, bottom-right, top-left, top-right. volatile makes an array
     * assigned by setCrop visible to drawFrame on another thread.
     */
    protected volatile float[] texCoords = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };

    protected Drawable2d rect;
    protected Texture2dProgram program;

    protected float[] matrix;

    int viewWidth, viewHeight;
    /**
     * A snapshot taken at construction; setCrop does not update it.
     */
    private RegionRecordManager.CropRegion cropRegion;

    public RegionDrawFrame(Texture2dProgram program, float[] matrix, Drawable2d rect, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        this.program = program;
        this.matrix = matrix;
        this.rect = rect;
        cropRegion = RegionRecordManager.getInstance().getCropRegion();
        updateTexCoords();
        updateRect(cropRegion.left, cropRegion.right, cropRegion.minOffset, cropRegion.maxOffset);
    }

    /**
     * Builds a new buffer on each call, copying whichever array texCoords holds at that moment.
     */
    private FloatBuffer createTextureBuffer() {
        return GlUtil.createFloatBuffer(texCoords);
    }

    private void updateTexCoords() {
        // x comes from left and right, and y from minOffset for the lower pair and maxOffset for
        // the upper pair, matching the vertex order.
        texCoords[0] = cropRegion.left;
        texCoords[1] = cropRegion.minOffset;
        texCoords[2] = cropRegion.right;
        texCoords[3] = cropRegion.minOffset;
        texCoords[4] = cropRegion.left;
        texCoords[5] = cropRegion.maxOffset;
        texCoords[6] = cropRegion.right;
        texCoords[7] = cropRegion.maxOffset;
        onCropChanged();
    }

    private void updateRect(float left, float right, float minOffset, float maxOffset) {
        rect.setRegion(left, right, minOffset, maxOffset);
    }

    @Override
    public void drawFrame(int textureId, float[] encTransform, int stride) {
        final FloatBuffer texBuf = createTextureBuffer();
        // The black clear keeps the area outside the cropped quad black instead of holding stale
        // pixels.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        program.draw(matrix, rect.getVertexArray(), 0, rect.getVertexCount(), rect.getCoordsPerVertex(), rect.getVertexStride(), encTransform, texBuf, textureId, stride);
    }

    private void onCropChanged() {

    }

    public void setCrop(float left, float right, float bottom, float top) {
        // Resets the quad so setRegion below starts from the full rectangle and not from the
        // previous crop.
        rect.resetVertices();
        texCoords = new float[8];
        // Uses the constructor's layout with bottom standing for minOffset and top for maxOffset.
        texCoords[0] = left;
        texCoords[1] = bottom;
        texCoords[2] = right;
        texCoords[3] = bottom;
        texCoords[4] = left;
        texCoords[5] = top;
        texCoords[6] = right;
        texCoords[7] = top;
        onCropChanged();

        // Gives the quad the same bounds, so the vertices and texture coordinates stay aligned.
        rect.setRegion(left, right, bottom, top);
    }

    @Override
    public void release() {
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
