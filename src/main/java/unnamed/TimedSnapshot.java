/*
 * Immutable record of a timestamped view state: dimensions, two flags, scale factors, rotation and
 * size. It can report whether it was taken before a given time.
 */
package unnamed;

public class TimedSnapshot {
    public final long timestamp;
    public final Dimensions dimensions;
    public final Flags flags;
    public final double scaleX;
    public final double scaleY;
    public final int rotation;
    public final int width;
    public final int height;

    /**
     * Parameter order differs from field order: rotation and width come before the two scales, and
     * height comes last.
     */
    public TimedSnapshot(long timestamp, Dimensions dimensions, Flags flags, int rotation, int width, double scaleX, double scaleY,
                         int height) {
        this.timestamp = timestamp;
        this.dimensions = dimensions;
        this.flags = flags;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * Strict comparison, so a snapshot whose timestamp equals time is not before it.
     */
    public boolean isBefore(long time) {
        return timestamp < time;
    }

    public static class Dimensions {
        public final int height;
        public final int width;

        /**
         * Takes width first, even though the fields declare height first.
         */
        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Flags {
        public final boolean enabled;
        public final boolean locked;

        public Flags(boolean enabled, boolean locked) {
            this.enabled = enabled;
            this.locked = locked;
        }
    }
}
