package unnamed;

/** A pinch on the preview: the scale factor since the last one (the position panel scales the clip by it). */
public class ScaleEvent {
    public final float scale;

    public ScaleEvent(float scale) {
        this.scale = scale;
    }
}
