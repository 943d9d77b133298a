/*
 * Sets up texel offsets for a two-pass GL filter. The first pass gets a horizontal step and the
 * second a vertical step, each equal to the texel size divided by the larger output dimension. The
 * offsets are recomputed after init and after every output size change, so they follow the current
 * output size.
 */
package unnamed;

import android.opengl.GLES20;

public class TexelOffsetFilter extends GlFilterBase {
    public TexelOffsetFilter(String str, String str2, String str3, String str4) {
        super(str, str2, str3, str4);
    }

    // Horizontal offset goes to the first pass, vertical offset to the second.
    protected void updateTexelOffsets() {
        float width = getTexelWidth();
        // programs must hold at least two entries before onInit or onOutputSizeChanged runs.
        GlProgram glProgram = programs.get(0);
        int glgetuniformlocation = GLES20.glGetUniformLocation(glProgram.getProgramId(), "texelWidthOffset");
        int glgetuniformlocation2 = GLES20.glGetUniformLocation(glProgram.getProgramId(), "texelHeightOffset");
        // Example: a texel width of 1 with a 720 by 1280 output gives 1/1280, about 0.00078.
        glProgram.setFloat(glgetuniformlocation, width / Math.max(outputWidth, outputHeight));
        glProgram.setFloat(glgetuniformlocation2, 0.0f);
        float height = getTexelHeight();
        GlProgram glProgram2 = programs.get(1);
        int glgetuniformlocation3 = GLES20.glGetUniformLocation(glProgram2.getProgramId(), "texelWidthOffset");
        int glgetuniformlocation4 = GLES20.glGetUniformLocation(glProgram2.getProgramId(), "texelHeightOffset");
        glProgram2.setFloat(glgetuniformlocation3, 0.0f);
        glProgram2.setFloat(glgetuniformlocation4, height / Math.max(outputWidth, outputHeight));
    }

    @Override
    public void onInit() {
        super.onInit();
        updateTexelOffsets();
    }

    @Override
    public void onOutputSizeChanged(int i, int i2) {
        super.onOutputSizeChanged(i, i2);
        updateTexelOffsets();
    }

    public float getTexelHeight() {
        throw null;
    }

    public float getTexelWidth() {
        throw null;
    }
}
