/*
 * Holds integer keys for shaders as constants in a class that cannot be instantiated. The values
 * are not consecutive: 1 to 3 cover the default vertex, default fragment and OES shaders, and 10
 * to 15 cover transition, blend and lookup shaders.
 */
package unnamed;

/** Keys of the shaders the native GPU image library keeps, for GPUImageNativeLibrary.a. */
public final class ShaderKeys {
    public static final int KEY_DefaultVertexShader = 1;
    public static final int KEY_DefaultFragmentShader = 2;
    public static final int KEY_OESFragmentShader = 3;
    public static final int KEY_ISWhiteFlashTransitionFilterFshFragmentShader = 10;
    public static final int KEY_ISSliceTransitionFilterFshFragmentShader = 11;
    public static final int KEY_ISScrollTransitionFilterFshFragmentShader = 12;
    public static final int KEY_ISSmoothRotateTransitionFilterFshFragmentShader = 13;
    public static final int KEY_MTIOverlayBlendFilterFragmentShader = 14;
    public static final int KEY_ISLookupFilterFragmentShader = 15;

    private ShaderKeys() {
    }
}
