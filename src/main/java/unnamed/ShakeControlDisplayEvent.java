package unnamed;

/**
 * A shake asked to hide (true) or show (false) the floating bubble.
 */
public class ShakeControlDisplayEvent {
    private final boolean hide;

    public ShakeControlDisplayEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean getHide() {
        return hide;
    }
}
