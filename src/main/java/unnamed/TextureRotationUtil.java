/*
 * Builds the texture-coordinate array for a quad from one of four preset corner tables, then
 * mirrors it on request. Each table holds an (s, t) pair per vertex of CUBE, in CUBE's order, so
 * indices 2k and 2k+1 belong to vertex k.
 */
package unnamed;

/**
 * Texture coordinates of the full quad (corners in the order bottom-left, bottom-right,
 * top-left, top-right of the vertices) for a rotation and flips of the texture.
 */
public final class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    public static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    public static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    public static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    /**
     * Clip-space corner positions, x then y per vertex.
     */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        // A null rotation is treated as NORMAL. Each table is cloned so callers can change the
        // result without touching the shared constant.
        switch (rotation == null ? Rotation.NORMAL : rotation) {
            case ROTATION_90:
                coords = TEXTURE_ROTATED_90.clone();
                break;
            case ROTATION_180:
                coords = TEXTURE_ROTATED_180.clone();
                break;
            case ROTATION_270:
                coords = TEXTURE_ROTATED_270.clone();
                break;
            default:
                coords = TEXTURE_NO_ROTATION.clone();
                break;
        }
        // Mirroring swaps 0 and 1 on the even (s) indices. For example, ROTATION_90 flipped
        // horizontally becomes {0,1,0,0,1,1,1,0}.
        if (flipHorizontal) {
            for (int i = 0; i < coords.length; i += 2) {
                coords[i] = flip(coords[i]);
            }
        }
        if (flipVertical) {
            for (int i = 1; i < coords.length; i += 2) {
                coords[i] = flip(coords[i]);
            }
        }
        return coords;
    }

    public static float[] getRotatedCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return getRotation(rotation, flipHorizontal, flipVertical);
    }

    private static float flip(float value) {
        return value == 0f ? 1f : 0f;
    }
}
