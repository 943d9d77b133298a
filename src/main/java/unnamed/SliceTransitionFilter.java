/*
 * Drives a fragment shader with three uniforms: the slice type chosen at construction, plus a
 * count and a slope derived from it. Types 0 and 1 give count 2 with slope 0.4 and -0.4; types 2
 * and 3 give count 1 with slope 1 and -1. Uniform locations are looked up once, and setUniforms
 * uploads all three after the base uniforms.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class SliceTransitionFilter extends ContextFilter {
    private float count;
    private int countHandle;
    private int filterType;
    private float slope;
    private int slopeHandle;
    private int typeHandle;

    public SliceTransitionFilter(int filterType, Context context, int type) {
        super(context, type);
        this.filterType = filterType;
        // These lookups read programId as it stands after the base constructor.
        this.typeHandle = GLES20.glGetUniformLocation(programId, "type");
        this.countHandle = GLES20.glGetUniformLocation(programId, "count");
        this.slopeHandle = GLES20.glGetUniformLocation(programId, "slope");
        int sliceType = this.filterType;
        // Unknown types leave count and slope at zero
        if (sliceType == 2) {
            this.count = 1.0f;
            this.slope = 1.0f;
        } else if (sliceType == 3) {
            this.count = 1.0f;
            this.slope = -1.0f;
        } else if (sliceType == 0) {
            this.count = 2.0f;
            this.slope = 0.4f;
        } else if (sliceType == 1) {
            this.count = 2.0f;
            this.slope = -0.4f;
        }
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKeys.KEY_ISSliceTransitionFilterFshFragmentShader);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        GLES20.glUniform1i(this.typeHandle, this.filterType);
        GLES20.glUniform1f(this.countHandle, this.count);
        GLES20.glUniform1f(this.slopeHandle, this.slope);
    }
}
