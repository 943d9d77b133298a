package unnamed;

/**
 * Shows or hides the floating windows while a permission screen is in front.
 */
public class PermissionEvent {
    private final boolean visible;

    public PermissionEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean isHidden() {
        return !visible;
    }
}
