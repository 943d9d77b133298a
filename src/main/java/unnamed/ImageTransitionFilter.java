package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/** The photo transitions of the native library (types 48-51): setProgress moves from the first input to the second (setBitmap). Progress goes to the shader's "progress" uniform on every draw. */
public class ImageTransitionFilter extends GpuFilter {
    private float progress;
    private int progressLocation = -1;

    public ImageTransitionFilter(Context context, int type) {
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
