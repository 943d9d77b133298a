package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

/**
 * The photo transitions drawn with a sequence of mask images (types 61-65 of the native library):
 * as progress goes from 0 to 1 the mask of that step (one of resourceIds) is bound as the second
 * input. The three flags are the shader's options (reverse the mask, add light, rotate it).
 */
public class TransitionFilter extends GpuFilter {
    private final boolean reverse;
    private final boolean light;
    private final boolean rotate;
    private final int[] resourceIds;
    private float progress;
    private int maskIndex = -1;
    private int progressLocation = -1;

    public TransitionFilter(boolean reverse, boolean light, boolean rotate, int[] resourceIds, Context context, int type) {
        super(context, type);
        this.reverse = reverse;
        this.light = light;
        this.rotate = rotate;
        this.resourceIds = resourceIds == null ? new int[0] : resourceIds;
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean hasLight() {
        return light;
    }

    public boolean isRotate() {
        return rotate;
    }

    public int[] getResourceIds() {
        return resourceIds.clone();
    }

    public float getProgress() {
        return progress;
    }

    /** 0 (start) to 1 (end); binds the mask of that step when it changes. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        if (resourceIds.length == 0) {
            return;
        }
        int index = Math.min(resourceIds.length - 1, (int) (this.progress * resourceIds.length));
        if (index != maskIndex) {
            maskIndex = index;
            int id = resourceIds[index];
            if (id != 0 && context != null) {
                Bitmap mask = BitmapFactory.decodeResource(context.getResources(), id);
                if (mask != null) {
                    setBitmap(mask);
                }
            }
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (progressLocation >= 0) {
            GLES20.glUniform1f(progressLocation, progress);
        }
    }
}
