package unnamed;

/**
 * The face-cam window was shown (true) or removed (false).
 */
public class FloatViewEvent {
    private final boolean shown;

    public FloatViewEvent(boolean shown) {
        this.shown = shown;
    }
}
