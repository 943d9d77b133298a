package unnamed;

/**
 * Hides (true) the floating windows while a permission screen is in front, and shows them again
 * (false) when it is gone.
 */
public class PermissionEvent {
    private final boolean hidden;

    public PermissionEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getVisible() {
        return !hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
