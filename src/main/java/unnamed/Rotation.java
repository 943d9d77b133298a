/*
 * Maps each quarter-turn rotation to and from its degree count, so asInt of any constant passed to
 * fromInt gives back that same constant.
 */
package unnamed;

/** A quarter-turn rotation of a texture. */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        switch (this) {
            case ROTATION_90:
                return 90;
            case ROTATION_180:
                return 180;
            case ROTATION_270:
                return 270;
            default:
                // Only NORMAL reaches this branch, so it gives 0.
                return 0;
        }
    }

    /** The rotation of degrees (0, 90, 180, 270; any multiple of 90). */
    public static Rotation fromInt(int degrees) {
        // The value is first brought into 0 to 359, so -90 becomes 270 and 450 becomes 90. A value
        // that is not a multiple of 90, such as 45, falls to the default case and throws.
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            case 0:
                return NORMAL;
            default:
                throw new IllegalStateException(degrees + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
        }
    }
}
