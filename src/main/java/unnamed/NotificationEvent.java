package unnamed;

/**
 * Posted when the main screen comes to the front: whether the overlay permission, which the
 * floating notification controls need, is granted.
 */
public class NotificationEvent {
    private final boolean granted;

    public NotificationEvent(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
