/*
 * Static checks that return true when a text item cannot be drawn: its width or height is not
 * positive, or its position is missing.
 */
package unnamed;

/** Tells a text item whose size or position cannot be drawn. */
public final class ItemStateChecker {
    private ItemStateChecker() {
    }

    public static boolean isInvalidSize(TextItem item) {
        return item.getWidth() <= 0 || item.getHeight() <= 0;
    }

    public static boolean isInvalidPosition(TextItem item) {
        float[] position = item.getCurrentPosition();
        if (position == null) {
            return true;
        }
        // Any NaN or infinite coordinate fails the check; an empty array passes.
        for (float value : position) {
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                return true;
            }
        }
        return false;
    }
}
