/*
 * A ContextFilter whose fragment shader source is fetched from GPUImageNativeLibrary by key, with
 * a fixed int written to its "type" uniform each time uniforms are bound.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class TypedFilter extends ContextFilter{
    private int filterType;

    private int typeLocation;

    public TypedFilter(int type, Context context, int sourceId) {
        super(context, sourceId);
        this.filterType = type;
        // Fetched once from programId as it stands after super(context, sourceId), then reused on
        // every bind.
        this.typeLocation = GLES20.glGetUniformLocation(this.programId, "type");
    }

    @Override
    String getFragmentShader(){
        return GPUImageNativeLibrary.a(ShaderKeys.KEY_ISSmoothRotateTransitionFilterFshFragmentShader);
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1i(this.typeLocation, this.filterType);
    }
}
