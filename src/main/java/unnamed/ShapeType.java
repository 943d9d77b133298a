package unnamed;

/**
 * What a stroke draws between its first and last point; HAND_WRITE follows every point.
 */
public enum ShapeType {
    HAND_WRITE, HOLLOW_RECT, HOLLOW_CIRCLE, ARROW, LINE
}
