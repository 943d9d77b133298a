package unnamed;

/**
 * Brings the floating bubble above other overlay windows.
 */
public class BringToFrontEvent {
}
