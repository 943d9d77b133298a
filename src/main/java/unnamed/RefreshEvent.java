package unnamed;

/**
 * Posted when the media lists should reload.
 */
public class RefreshEvent {
}
