package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/** The mask pass of the native library (type 8888): keeps its input where the mask (setBitmap) is opaque. The variant goes to the shader's "mode" uniform. */
public class MaskFilter extends GpuFilter {
    private final int variant;
    private int modeLocation = -1;

    public MaskFilter(int variant, Context context, int type) {
        super(context, type);
        this.variant = variant;
        modeLocation = GLES20.glGetUniformLocation(program, "mode");
    }

    public int getVariant() {
        return variant;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (modeLocation >= 0) {
            GLES20.glUniform1i(modeLocation, variant);
        }
    }
}
