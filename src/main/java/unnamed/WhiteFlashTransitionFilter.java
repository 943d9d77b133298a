/*
 * GPU filter with one float uniform, "start", which is fed from progress before each draw.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class WhiteFlashTransitionFilter extends GpuFilter {
    protected float progress;

    private int startLocation;

    public WhiteFlashTransitionFilter(Context context, int type) {
        super(context, type);
        progress = 0.0f;
        // Runs after the superclass constructor so program exists; it needs a current GL context,
        // and an absent uniform gives -1, which glUniform1f silently ignores.
        startLocation = GLES20.glGetUniformLocation(program, "start");
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKeys.KEY_ISWhiteFlashTransitionFilterFshFragmentShader);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(startLocation, progress);
    }
}
