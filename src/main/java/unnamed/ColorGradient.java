/*
 * Holds parallel arrays of gradient stop positions and colors, and can overwrite itself with a
 * blend of two other gradients. The getters return the stored arrays themselves, so
 * interpolateFrom changes what earlier callers of the getters hold.
 */
package unnamed;

public class ColorGradient {

    /** Gradient color offset */
    private final float[] positions;

    private final int[] colors;

    public ColorGradient(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public float[] getPositions() {
        return positions;
    }

    public int size() {
        return colors.length;
    }

    public void interpolateFrom(ColorGradient current, ColorGradient next, float progress) {
        // Only the two source lengths are compared, so this gradient's own arrays must be at least
        // that long or the loop goes out of bounds.
        if (current.colors.length != next.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary ("
                    + current.colors.length + " vs " + next.colors.length + ")");
        }

        for (int i = 0; i < current.colors.length; i++) {
            this.positions[i] = LerpUtils.lerp(
                    current.positions[i],
                    next.positions[i],
                    progress
            );
            this.colors[i] = ColorInterpolator.interpolateColor(
                    progress,
                    current.colors[i],
                    next.colors[i]
            );
        }
    }
}
