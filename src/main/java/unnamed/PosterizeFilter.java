package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/** The posterize filter of the native library (types 44-47); the variant picks the number of levels. The variant goes to the shader's "mode" uniform. */
public class PosterizeFilter extends GpuFilter {
    private final int variant;
    private int modeLocation = -1;

    public PosterizeFilter(int variant, Context context, int type) {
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
