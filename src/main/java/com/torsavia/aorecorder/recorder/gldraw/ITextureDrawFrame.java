/*
 * Draws one texture frame into the current surface and frees GL resources.
 */
package com.torsavia.aorecorder.recorder.gldraw;

public interface ITextureDrawFrame {
    void drawFrame(int textureId, float[] encTransform, int stride);
    void release();
}
