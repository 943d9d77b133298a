package unnamed;

/**
 * Marks the component that owns the floating windows (FloatingService).
 */
public interface FloatHost {
}
