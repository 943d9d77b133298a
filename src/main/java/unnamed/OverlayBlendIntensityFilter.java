/*
 * Applies a GPU overlay blend whose strength is set through the shader uniform named "intensity".
 * The fragment shader source comes from the native library by key. The chosen intensity is kept in
 * a field and pushed again once the program is ready.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class OverlayBlendIntensityFilter extends GpuImageFilter {
    private float intensity = 1.0F;
    /**
     * Filled in onInit from the linked program.
     */
    private int intensityLocation;

    public OverlayBlendIntensityFilter() {
        super(GPUImageNativeLibrary.a(ShaderKeys.KEY_MTIOverlayBlendFilterFragmentShader));
    }

    public void setIntensity(float intensity) {
        // Stored first so onInitialized can push the value even when it was set before the program
        // existed.
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-applies the stored intensity now that the uniform location is known.
        setIntensity(intensity);
    }
}
