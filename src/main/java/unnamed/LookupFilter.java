package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Recolours its input through a 512x512 colour lookup table (the second input, setBitmap), as
 * the lookup filters and effects do (type 4 of the native library; the no-argument form uses the
 * library's lookup shader). intensity mixes the looked-up colour with the original.
 */
public class LookupFilter extends GpuFilter {
    private float intensity = 1f;
    private int intensityLocation = -1;
    private Bitmap lookupBitmap;

    public LookupFilter() {
        this(null, 4);
    }

    public LookupFilter(Context context, int type) {
        super(context, type);
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity");
    }

    @Override
    String getFragmentShader() {
        if (context == null) {
            return GPUImageNativeLibrary.a(ShaderKeys.KEY_ISLookupFilterFragmentShader);
        }
        return super.getFragmentShader();
    }

    /** The lookup table; recycleOld recycles the table it replaces. */
    public void setBitmap(Bitmap bitmap, boolean recycleOld) {
        Bitmap old = lookupBitmap;
        lookupBitmap = bitmap;
        setBitmap(bitmap);
        if (recycleOld && old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
    }

    public Bitmap getBitmap() {
        return lookupBitmap;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (intensityLocation >= 0) {
            GLES20.glUniform1f(intensityLocation, intensity);
        }
    }
}
