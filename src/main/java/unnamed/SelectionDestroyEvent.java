package unnamed;

/**
 * Posted when the media selection screen is destroyed.
 */
public class SelectionDestroyEvent {
}
