package unnamed;

/**
 * The state of a multi-finger gesture on the preview since it began: its scale, rotation (degrees)
 * and translation (px), as the gesture editor hands it to EditorAnimatable.
 */
public class TransformGesture {
    public float scale = 1f;
    public float rotation;
    public float translateX;
    public float translateY;
}
