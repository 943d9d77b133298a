package unnamed;

/**
 * The camera the face cam opens with: 0 front, 1 back.
 */
public class CameraSettings {
    private static int defaultFacing;

    public static void setDefaultFacing(int facing) {
        defaultFacing = facing;
    }

    public static int getDefaultFacing() {
        return defaultFacing;
    }
}
