package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/** The pixelate transitions of the native library (types 52-56); setProgress sets how far the effect has gone. Progress goes to the shader's "progress" uniform on every draw. */
public class PixelateFilter extends GpuFilter {
    private float progress;
    private int progressLocation = -1;

    public PixelateFilter(Context context, int type) {
        super(context, type);
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }

    /** 0 (start) to 1 (end). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (progressLocation >= 0) {
            GLES20.glUniform1f(progressLocation, progress);
        }
    }
}
