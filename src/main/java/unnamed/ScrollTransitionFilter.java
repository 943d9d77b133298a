/*
 * GL filter whose fragment shader comes from the native library. The scroll type is set as an
 * integer uniform before each draw.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class ScrollTransitionFilter extends ContextFilter {
    private int scrollType;
    private int scrollTypeLocation;
    public ScrollTransitionFilter(int scrollType, Context context, int filterId) {
        super(context, filterId);
        this.scrollType = scrollType;
        // The uniform location is looked up once, in the constructor, so programHandle must
        // already be valid when super returns.
        this.scrollTypeLocation = GLES20.glGetUniformLocation(programHandle, "scrollType");
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKeys.KEY_ISScrollTransitionFilterFshFragmentShader);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1i(this.scrollTypeLocation, this.scrollType);
    }
}
